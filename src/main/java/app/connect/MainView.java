/*
 * Contract for the main screen's view, extending BaseView. Through it, the screen is told about
 * loading, service state changes, announcements, errors, messages and upgrade offers.
 */
package app.connect;

import com.android.vpn.connect.api.entity.AnnouncementInfo;
import com.android.vpn.connect.api.entity.UpgradeInfo;
import com.vpn.connect.bg.BaseService;

import app.receiver.bridge.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MainView extends BaseView {
   void hideLoading();

   void onServiceStateChanged(@NotNull BaseService.State state, boolean changed);

   /**
    * Short form that passes changed as false to the two-argument version.
    */
   default void onServiceStateChanged(@NotNull BaseService.State state) {
      onServiceStateChanged(state, false);
   }

   void setLoading(boolean loading);

   void showAnnouncement(@NotNull AnnouncementInfo info);

   void showError(@NotNull String error);

   void showMessage(int code, boolean flag, @NotNull String title, @Nullable String message);

   void showUpgrade(@NotNull UpgradeInfo info);
}
