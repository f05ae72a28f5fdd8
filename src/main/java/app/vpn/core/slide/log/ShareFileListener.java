package app.vpn.core.slide.log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.android.vpn.slide.log.DetailsFragment;

import java.io.File;

/**
 * Shares the shown log file through the system chooser. The file is app-private, so it goes out
 * as a content URI of the app's FileProvider with a read grant.
 */
public final class ShareFileListener implements View.OnClickListener {
    public final DetailsFragment fragment;
    public final String path;

    public ShareFileListener(DetailsFragment detailsFragment, String path) {
        this.fragment = detailsFragment;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.fragment.requireContext();
        File file = new File(this.path);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.fragment.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
