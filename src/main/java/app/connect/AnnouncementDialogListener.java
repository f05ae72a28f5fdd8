/*
 * Reacts to the announcement dialog's button for a MainActivity: on confirm, it opens the
 * announcement's button link in WebViewActivity. Link clicks and dismissal do nothing.
 */
package app.connect;

import android.app.Dialog;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import app.dialog.TipDialog;

import com.android.vpn.connect.api.entity.AnnouncementInfo;
import com.android.vpn.home.ui.MainActivity;
import com.android.vpn.slide.WebViewActivity;

import org.jetbrains.annotations.Nullable;

public final class AnnouncementDialogListener implements TipDialog.TipDialogListener {
   public final AnnouncementInfo info;
   public final MainActivity activity;

   public AnnouncementDialogListener(MainActivity activity, AnnouncementInfo info) {
      this.activity = activity;
      this.info = info;
   }

   @Override
   public void onButtonClick(@Nullable Dialog dialog, boolean confirmed) {
      // The link stays null when the announcement has no button info. The isEmpty check below
      // treats that like an empty link, so nothing opens.
      String link = null;
      AnnouncementInfo.BtnInfo btnInfo = this.info.getBtnInfo();
      if (btnInfo != null) {
         link = btnInfo.getLink();
      }

      if (confirmed && !TextUtils.isEmpty(link)) {
         WebViewActivity.Companion companion = WebViewActivity.Companion;
         // This branch cannot be reached after the isEmpty check; it only narrows link to non-null
         // for the call below.
         if (link == null) {
            Intrinsics.throwNpe();
            throw null;
         }

         // Started for a result, so the page's kill_switch (5) and connection (1) actions reach
         // MainActivity.onActivityResult.
         companion.startWithUrl(activity, link, null, 1);
      }

   }

   @Override
   public void onLinkClick(@Nullable String text) {
   }

   @Override
   public void onDismiss() {
   }
}
