/*
 * Shows a banner in a caller's container using one of two SDK banner views, chosen by the format
 * string. A null format or one starting with "1." uses the older BannerView, and any other format
 * uses UnifiedBannerView. Each view is created lazily, detached from any earlier parent, added to
 * the container and then asked to load. Load callbacks send failures to notifyError and successes
 * to notifyLoaded. For the unified view in a RelativeLayout, when isShown() is true, show also
 * adds a hidden close button that the next received ad reveals. Clicking that button tears the
 * banner down.
 */
package com.lordavia.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordavia.ad.q.AdBase;
import com.lordavia.ad.q.BannerAd;
import com.lordavia.ad.qq.R;
import com.lordavia.ad.util.DisplayUtils;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

/**
 * description：广点通Banner广告
 */

public class GdtBannerAd extends BannerAd {

    /**
     * Set by the first ad received after a close button is made, so that ad reveals it.
     */
    private boolean closeButtonShown = false;
    /**
     * A new button is created on each qualifying show. The field is null before the first one and
     * after destroy.
     */
    private ImageView closeButton;
    BannerView bannerView;
    UnifiedBannerView unifiedBannerView;
    /**
     * Built once and reused for every later close button, so its click handler acts on whatever
     * unifiedBannerView holds at click time.
     */
    View.OnClickListener closeClickListener;

    public GdtBannerAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setAdName("gdt");
    }

    /**
     * Runs on every received ad, but the flag lets only the first one after a reset change
     * visibility. When no button exists, the flag is still set.
     */
    private void showCloseButton() {
        if (!closeButtonShown) {
            closeButtonShown = true;
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }
    

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 创建 Banner2.0版本
     */
    private void createUnifiedBanner(final Activity activity) {

        // The view and its listener are built once and reused across shows until the close button
        // or destroy sets the field to null.
        if (unifiedBannerView == null) {
            unifiedBannerView = new UnifiedBannerView(activity, getAppKey(), adUnitId, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    getLogger().onEventFinished("GDTBanner",String.format(Locale.US, "%s code:%d, msg:%s", getAdName(),
                            adError.getErrorCode(), adError.getErrorMsg()));
                    notifyError(adError.getErrorMsg());
                }
                @Override
                public void onADReceive() {
                    // The button becomes visible before notifyLoaded runs, so listeners are told
                    // of the load with the button already shown.
                    showCloseButton();
                    notifyLoaded();
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADOpenOverlay() {

                }

                @Override
                public void onADCloseOverlay() {

                }

                @Override
                public void onADClicked() {

                }
            });
        }
    }

    /**
     * 显示Banner
     */
    @Override
    public void show(ViewGroup container) {
        super.show(container);
        Activity activity = AdBase.findActivity(container.getContext());
        // A null format takes the BannerView branch, the same as a format such as "1.0".
        String format = getFormat();
        container.removeAllViews();
        if (format != null && !format.startsWith("1.")) {   // 非1.x版本使用Banner2.0
            createUnifiedBanner(activity);
            // 获取容器的宽度，为0时使用屏幕较短边的长度
            int width = container.getMeasuredWidth();
            if (width == 0) {
                Point outSize = new Point();
                activity.getWindowManager().getDefaultDisplay().getSize(outSize);
                // For example, a 1080 by 1920 display gives a width of 1080.
                width = Math.min(outSize.y, outSize.x);
            }
            // The view is detached from its old parent first, because Android's addView throws
            // when the child already has a parent.
            if (unifiedBannerView.getParent() != null) {
                ((ViewGroup) unifiedBannerView.getParent()).removeView(unifiedBannerView);
            }
            // The banner is added before the close button, so the button is drawn over the
            // banner's right edge.
            container.addView(unifiedBannerView, createLayoutParams(activity, width));
            if (isShown() && isShown() && container instanceof RelativeLayout) {
                closeButton = new ImageView(container.getContext());
                // Resetting the flag lets the next onADReceive reveal this new button, which stays
                // GONE until then.
                closeButtonShown = false;
                closeButton.setImageResource(R.drawable.gdt_ic_banner_close);
                closeButton.setBackgroundColor(Color.parseColor("#40333333"));
                // 16 dp is converted to pixels so the button keeps the same physical size at every
                // screen density.
                int size = DisplayUtils.dpToPx(container.getContext(), 16.0f);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeButton.setLayoutParams(layoutParams);
                if (closeClickListener == null) {
                    closeClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the button's container, banner included, and drops the banner
                            // so the next show builds a new one.
                            ((ViewGroup) v.getParent()).removeAllViews();
                            if (unifiedBannerView != null) {
                                unifiedBannerView.destroy();
                                unifiedBannerView = null;
                            }
                        }
                    };
                }
                closeButton.setOnClickListener(closeClickListener);
                closeButton.setVisibility(View.GONE);
                container.addView(closeButton);
            }
            // The load starts only after both views are attached, so the receive callback always
            // finds the button in place.
            unifiedBannerView.loadAD();
        } else {
            createBannerView(activity);
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            container.addView(bannerView);
            // On the older view the SDK's own close control is turned on instead of adding a
            // separate button.
            if (isShown()) {
                bannerView.setShowClose(true);
            }
            bannerView.loadAD();
        }
    }

    /**
     * 创建Banner2.0版本LayoutParams
     */
    private RelativeLayout.LayoutParams createLayoutParams(Activity activity, int width) {
        // Height keeps a 6.4 to 1 ratio; for example, a width of 1080 gives round(168.75), which
        // is 169 pixels.
        return new RelativeLayout.LayoutParams(
                width,
                Math.round((float) width / 6.4f));
    }
    
    @Override
    public void destroy() {
        super.destroy();
        // Each view is destroyed before its whole parent container is emptied, not just the view
        // itself. The fields are then set to null so a later show builds fresh views.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView.setADListener(null);
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeAllViews();
            }
            bannerView = null;
        }
        if (unifiedBannerView != null) {
            unifiedBannerView.destroy();
            if (unifiedBannerView.getParent() != null) {
                ((ViewGroup) unifiedBannerView.getParent()).removeAllViews();
            }
            unifiedBannerView = null;
        }
        // Only this button's listener and field are released; closeClickListener is kept for the
        // next button.
        if (closeButton != null) {
            closeButton.setOnClickListener(null);
            closeButton = null;
        }
    }


    /**
     * 创建Banner1.0 BannerView
     */
    private void createBannerView(final Activity activity) {
        if (bannerView == null) {
            // Unlike the unified view, this one gets the fixed ADSize.BANNER and a refresh value
            // of 30, and it keeps its listener until destroy clears it.
            bannerView = new BannerView(activity, ADSize.BANNER, getAppKey(), adUnitId);
            bannerView.setRefresh(30);
            bannerView.setADListener(new AbstractBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    getLogger().onEventFinished("GDTBanner",String.format(Locale.US, "%s code:%d, msg:%s", getAdName(),
                            adError.getErrorCode(), adError.getErrorMsg()));
                    notifyError(adError.getErrorMsg());
                }

                @Override
                public void onADReceiv() {
                    // Same order as the unified listener: reveal any pending close button, then
                    // report loaded.
                    showCloseButton();
                    notifyLoaded();
                }
            });
        }
    }
}
