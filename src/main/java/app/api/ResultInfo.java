/*
 * An immutable value holding a response code, a message and an optional JSON object result, as
 * produced by ApiClient.parseResponse. Its equals, hashCode and toString follow the data-class
 * pattern over all three fields, so equal values always hash alike.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class ResultInfo {

    public final int code;
    @NotNull
    public final String msg;
    @Nullable
    public final JSONObject result;

    /**
     * A null msg throws before any field is set. The result object may be null, which callers such
     * as IpInfoCallback check.
     */
    public ResultInfo(int code, @NotNull String msg, @Nullable JSONObject result) {
        if (msg == null) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            throw null;
        }

        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    @Nullable
    public final JSONObject getResult() {
        return result;
    }

    @Override
    public int hashCode() {
        // The hash is (code*31 + msg hash)*31 + result hash, using 0 for a null result. For
        // example, code 1, a message hashing to 4 and a null result give (31+4)*31 = 1085.
        int codeHash = this.code * 31;
        String message = this.msg;

        int partialHash;
        int fieldHash;
        JSONObject resultObject;
        hashResult:
        {
            if (message != null) {
                fieldHash = message.hashCode();

            } else {
                fieldHash = 0;
            }

            partialHash = (codeHash + fieldHash) * 31;
            resultObject = this.result;
            if (resultObject != null) {
                fieldHash = resultObject.hashCode();
                break hashResult;
            }

            fieldHash = 0;
        }

        return partialHash + fieldHash;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        compare:
        {
            // Identical references are equal. Otherwise the other object must be a ResultInfo with
            // matching code, msg and result, or control breaks out to return false.
            if (this != other) {
                if (other instanceof ResultInfo) {
                    app.api.ResultInfo that = (app.api.ResultInfo) other;
                    if (this.code == that.code &&
                            Intrinsics.areEqual(this.msg, that.msg) &&
                            Intrinsics.areEqual(this.result, that.result)
                    ) {
                    } else {
                        break compare;
                    }
                } else {
                    break compare;
                }
            }

            return true;
        }
        return false;
    }

    @Override
    @NotNull
    public String toString() {
        return "ResultInfo(code=" + this.code + ", msg=" + this.msg + ", result=" + this.result + ")";
    }
}
