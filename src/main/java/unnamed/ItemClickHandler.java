/*
 * Handles taps on tree-list rows in three modes chosen by kind, casting target to the screen each
 * mode needs. Kind 0 selects a location on a ChooseActivity, kind 1 logs an analytics event when a
 * city is picked, and kind 2 opens an FAQ detail screen from a HelpCenterActivity. In modes 0 and
 * 1 a row counts as a city when it is a city itself or a non-special country whose getOnlyOneCity
 * result is non-null.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import com.android.vpn.location.item.ContinentMode;
import com.android.vpn.location.item.ContinentMode.CountryMode;
import com.android.vpn.location.ui.ChooseActivity;
import com.android.vpn.slide.FAQDetailActivity;
import com.android.vpn.slide.HelpCenterActivity;

import app.account.MainConfig;
import app.analytics.AnalyticsTracker;
import app.feedback.faq.FaqAnswer;
import app.feedback.faq.FaqItem;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vpn.tree.adapter.base.BaseTreeAdapter;
import vpn.tree.adapter.base.TreeViewHolder;

public final class ItemClickHandler implements BaseTreeAdapter.OnItemClickListener {

    /**
     * Selects the branch in onItemClick; target must be the activity type that branch casts to, or
     * the cast fails at click time.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onItemClick(@NotNull TreeViewHolder treeViewHolder, int position, Object item) {
        String answer;
        ContinentMode.CountryMode.CityMode cityMode;
        Object city = null;
        boolean hasCity = true;
        if (this.kind != 0) {
            boolean noAnswers = false;
            if (this.kind != 1) {
                if (this.kind != 2) {
                    throw null;
                } else if (treeViewHolder == null) {
                    Intrinsics.checkNotNullParameter(treeViewHolder, "<anonymous parameter 0>");
                    throw null;
                } else if (item instanceof FaqItem) {
                    FaqItem faqItem = (FaqItem) item;
                    Collection collection = faqItem.answers;
                    // A null or empty answer list sets noAnswers, so the click does nothing; this
                    // also keeps the get(0) below within range.
                    if (collection == null || collection.isEmpty()) {
                        noAnswers = true;
                    }
                    if (!noAnswers) {
                        String question = faqItem.question;
                        List<FaqAnswer> list = faqItem.answers;
                        if (list != null) {
                            FaqAnswer faqAnswer = list.get(0);
                            answer = faqAnswer != null ? faqAnswer.content : null;
                        } else {
                            answer = null;
                        }
                        // Both texts must be non-empty, so an FAQ whose first answer is null or
                        // has empty content opens nothing.
                        if (!TextUtils.isEmpty(question) && !TextUtils.isEmpty(answer)) {
                            Intent intent = new Intent((HelpCenterActivity) this.target, FAQDetailActivity.class);
                            intent.putExtra("question", question);
                            intent.putExtra("answer", answer);
                            ((HelpCenterActivity) this.target).startActivity(intent);
                        }
                    }
                }
            } else if (treeViewHolder == null) {
                Intrinsics.checkNotNullParameter(treeViewHolder, "<anonymous parameter 0>");
                throw null;
            } else {
                if (item instanceof CountryMode) {
                    CountryMode countryMode = (CountryMode) item;
                    // A special country never yields a city here, so city stays null and no event
                    // is logged.
                    if (!countryMode.isSpecial()) {
                        city = countryMode.getOnlyOneCity();
                    }
                } else if (item instanceof CountryMode.CityMode) {
                    city = (CountryMode.CityMode) item;
                }
                if (city != null) {
                    MainConfig.getInstance().isProUser();
                    AnalyticsTracker.Companion.getInstance().logEvent("speedtest_click_premium");
                }
            }
        } else if (treeViewHolder == null) {
            Intrinsics.checkNotNullParameter(treeViewHolder, "<anonymous parameter 0>");
            throw null;
        } else if (item instanceof CountryMode.CityMode) {
            ((ChooseActivity) this.target).getDataHelper().selectLocation("all", (CountryMode.CityMode) item);
        } else if (item instanceof CountryMode) {
            CountryMode countryMode2 = (CountryMode) item;
            // A special country, or one whose getOnlyOneCity returns null, clears hasCity and
            // nothing is selected; any other country selects its city with the same "all" argument
            // as a direct city tap.
            if (countryMode2.isSpecial()) {
                cityMode = null;
            } else {
                cityMode = countryMode2.getOnlyOneCity();
            }
            if (cityMode == null) {
                hasCity = false;
            }
            if (hasCity) {
                ((ChooseActivity) this.target).getDataHelper().selectLocation("all", cityMode);
            }
        }
    }

    public ItemClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
