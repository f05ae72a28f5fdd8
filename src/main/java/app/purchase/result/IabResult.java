/*
 * Builds a readable message for a billing response code: the code's description alone when no text
 * is given, or the given text together with the description.
 */
package app.purchase.result;

import app.ad.util.StringUtils;

import com.android.vpn.purchase.base.IabHelper;

public class IabResult {
    public String message;

    public IabResult(int response, String msg) {
        // A null or whitespace-only msg, such as "  ", yields only IabHelper's description for the
        // response code.
        if (msg == null || msg.trim().length() == 0) {
            this.message = IabHelper.getResponseDescription(response);
            return;
        }
        // StringUtils starts the builder from msg and " (response: ", then the description and a
        // closing parenthesis are appended.
        StringBuilder append = StringUtils.newStringBuilderTwo(msg, " (response: ");
        append.append(IabHelper.getResponseDescription(response));
        append.append(")");
        this.message = append.toString();
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        // The string form is the stored message with the prefix "IabResult: ".
        StringBuilder builder = StringUtils.newStringBuilder("IabResult: ");
        builder.append(this.message);
        return builder.toString();
    }
}
