/*
 * Adds an icon and a name view to the given layout, with the name to the right of the icon. It
 * also keeps an index into the helper's app list, which showNext advances in a cycle.
 */
package promoads;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlano.ui.promo.PromoAppsHelper;

/**
 * The house banner shown where no ad banner may show: one of the maker's apps at a time, icon and
 * name, opening its store page on a tap. Each resume moves on to the next app.
 */
public class PromoAdsView {
    final RelativeLayout mLayout;
    final PromoAppsHelper mPromoAppsHelper;
    final ImageView mIcon;
    final TextView mName;
    /**
     * Starts at -1 so that the constructor's showNext lands on 0.
     */
    int mIndex = -1;
    /**
     * Starts true, so the first resume also advances. With three apps, construction shows index 0,
     * the first resume shows 1, and later pause and resume pairs show 2, then 0 again.
     */
    boolean mPaused = true;

    public PromoAdsView(RelativeLayout layout, PromoAppsHelper promoAppsHelper) {
        mLayout = layout;
        mPromoAppsHelper = promoAppsHelper;
        mIcon = new ImageView(layout.getContext());
        // The generated id lets the name's RIGHT_OF rule refer to the icon.
        mIcon.setId(View.generateViewId());
        mName = new TextView(layout.getContext());
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.RIGHT_OF, mIcon.getId());
        nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(mIcon);
        layout.addView(mName, nameParams);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPromoAppsHelper.openStorePage(getShownApp());
            }
        });
        showNext();
    }

    public PromoAppsHelper.AppName getShownApp() {
        return mPromoAppsHelper.getApps()[mIndex];
    }

    void showNext() {
        // The list must not be empty: with length 0 the remainder throws ArithmeticException.
        mIndex = (mIndex + 1) % mPromoAppsHelper.getApps().length;
        PromoAppsHelper.AppName app = getShownApp();
        mIcon.setImageResource(app.mIconRes);
        mName.setText(app.mName);
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        if (mPaused) {
            mPaused = false;
            showNext();
        }
    }
}
