/*
 * Loads the current photo as a screen-width square, then lets the user blend one overlay image
 * over it, apply one of a list of preset filters, and adjust brightness, contrast, saturation and
 * sharpness with wheels, before capturing the result into MediaUtils.thumbnail and finishing with
 * RESULT_OK. Filters always render from baseBitmap into filteredBitmap, and overlays screen-blend
 * over filteredBitmap (or baseBitmap when no filter is chosen) into effectBitmap. Whichever result
 * was shown last becomes displayedBitmap, which the contrast, saturation and sharpness wheels read
 * from. overlayIndex and filterIndex hold -1 until a choice is made, and a new filter re-runs the
 * current overlay so the overlay stays on top. Interstitial and native ads are shown alongside,
 * paced by use counters kept in this activity's preferences.
 */
package pe.talrolor.pipphotoeditor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import pe.talrolor.pipphotoeditor.effects.FilterEffect1;
import pe.talrolor.pipphotoeditor.effects.FilterEffect2;
import pe.talrolor.pipphotoeditor.effects.FilterEffect3;
import pe.talrolor.pipphotoeditor.effects.FilterEffect4;
import pe.talrolor.pipphotoeditor.effects.FilterEffect5;
import pe.talrolor.pipphotoeditor.effects.FilterEffect6;
import pe.talrolor.pipphotoeditor.effects.FilterEffect7;
import pe.talrolor.pipphotoeditor.effects.FilterEffect8;
import pe.talrolor.pipphotoeditor.effects.FilterEffect9;
import pe.talrolor.pipphotoeditor.effects.FilterEffect10;
import pe.talrolor.pipphotoeditor.effects.FilterEffect11;
import pe.talrolor.pipphotoeditor.effects.FilterEffect12;
import pe.talrolor.pipphotoeditor.effects.FilterEffect13;
import pe.talrolor.pipphotoeditor.effects.FilterEffect14;
import pe.talrolor.pipphotoeditor.views.BackgroundAssets;
import pe.talrolor.pipphotoeditor.views.MobTextView;
import pe.talrolor.pipphotoeditor.views.horizontalwheelview.HorizontalWheelView;

/**
 * This activity supply three main services to the user.
 * <ul>
 * <li>Overlay</li>
 * <li>Effects</li>
 * <li>Manual Filters</li>
 * </ul>
 */
public class EffectsActivity extends AppCompatActivity
        implements android.view.View.OnClickListener {

    /*----------------------------------
     *          CONSTANTS
     *---------------------------------*/

    /**
     * Number of tool uses after each of which an interstitial ad is shown
     */
    private static final int INTER_AD_INTERVAL = 6;



    /*----------------------------------
     *          UI
     *---------------------------------*/

    private MobTextView brightnessText;
    /**
     * Labels beside the wheels; each wheel listener writes its angle here as a whole percent.
     */
    private MobTextView saturationText;
    private MobTextView sharpnessText;
    private MobTextView contrastText;

    /**
     * Each wheel drives one adjustment, and the listeners read getDegreesAngle rather than the
     * degree argument they receive.
     */
    private HorizontalWheelView brightnessWheel;
    private HorizontalWheelView contrastWheel;
    private HorizontalWheelView saturationWheel;
    private HorizontalWheelView sharpnessWheel;

    /**
     * switchPanel hides one of these and shows another; the filter tool shows adPanel rather than
     * a panel of its own.
     */
    private FrameLayout contrastPanel, saturationPanel, sharpnessPanel, brightnessPanel;
    /**
     * onClick swaps this background to match the chosen tool.
     */
    private ImageView titleBar;

    /**
     * Only the arrow of the selected tool is meant to be visible; selectTool hides the old one and
     * shows the new one.
     */
    private ImageView overlayArrow;
    private ImageView filterArrow;
    private ImageView brightnessArrow;
    private ImageView contrastArrow;
    private ImageView sharpnessArrow;
    private ImageView saturationArrow;

    /**
     * activeArrow => Arrow Shown before Currently Selected tool
     * activeButton => Currently Selected tool button
     * activePanel => Currently visible tool layout (e.g FrameLayout)
     */
    private ImageView activeArrow;
    /**
     * Starts as overlayButton (set in bindViews), and selectTool compares against it by identity.
     */
    private ImageButton activeButton;
    private FrameLayout activePanel;

    /**
     * All six tool buttons share one LayoutParams sized in updateLayoutParams.
     */
    private ImageButton overlayButton;
    private ImageButton filterButton;
    private ImageButton brightnessButton;
    private ImageButton contrastButton;
    private ImageButton sharpnessButton;
    private ImageButton saturationButton;

    /**
     * Puts previewBitmap back on screen without running any filter.
     */
    private ImageButton noneButton;

    /**
     * Captures the content view and ends the activity with RESULT_OK.
     */
    private ImageButton doneButton;

    /**
     * Visible when the activity opens, since onCreate switches to it.
     */
    private FrameLayout overlayPanel;
    private FrameLayout adPanel;
    /**
     * overlayRecycler receives overlayAdapter in onCreate, while effectsRecycler swaps between the
     * overlay and filter adapters as tools change.
     */
    private RecyclerView overlayRecycler;
    private RecyclerView effectsRecycler;

    /**
     * Both are resized to a screen-width square in updateLayoutParams.
     */
    private LinearLayout sliderLayout;
    private LinearLayout contentLayout;
    private LinearLayout effectButtons;
    /**
     * Shows the current result; brightness is applied as a color filter on this view, not rendered
     * into a bitmap.
     */
    private ImageView effectImage;


    /*----------------------------------
     *          VARIABLES
     *---------------------------------*/

    /**
     * Base Bitmap keeps the original image so that global effects (Brightness, Filters etc.)
     * can be applied to it.
     *
     * Preview Bitmap is the source the overlay is applied on; the others hold intermediate results.
     *
     */
    Bitmap baseBitmap, previewBitmap, displayedBitmap, filteredBitmap, effectBitmap;

    /**
     * One GPUImage is shared by the preset filters, the overlays and the wheels; each use sets its
     * filter first and then renders.
     */
    GPUImage gpuImage;

    /**
     * Filled in order with fourteen presets by populateFilterList, so the index passed to
     * applyFilter selects by that order.
     */
    ArrayList<GPUImageFilter> filterList;
    EffectsAdapter filterAdapter;
    FilterAdapter overlayAdapter;
    /**
     * Configured once in initImageLoader, shared with both adapters, and used by applyOverlay to
     * load overlay images synchronously.
     */
    ImageLoader imageLoader;
    /**
     * Supplies interstitial state (isInterstitialLoaded) and display (showInterstitialAd) for the
     * ad pacing in onCreate, applyFilter and applyOverlay.
     */
    ExApplication application;


    /** SharedPreferences keeps the number of uses of each tool, used to pace interstitial ads.
     */
    SharedPreferences prefs;

    /**
     * -1 means no overlay has been chosen; once set by applyOverlay, every applyFilter result is
     * re-blended with this overlay.
     */
    int overlayIndex = -1;
    /**
     * -1 makes applyOverlay blend over baseBitmap instead of filteredBitmap.
     */
    int filterIndex = -1;
    /**
     * Last image loaded from BackgroundAssets.overlayPaths, handed to the screen-blend filter as
     * its second input.
     */
    Bitmap overlayBitmap = null;

    /*===============================================
    *                  METHODS
    ================================================*/


    /**
     * A method to populate the ad data into the {@code NativeAppInstallAdView}.
     */
    private void populateAdView(NativeAppInstallAd adData, NativeAppInstallAdView adView){
        // Populate ids
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        // Each setter registers a child of the inflated layout as an ad asset view; the casts
        // below assume these ids hold the matching widget types.
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));

        // Populate data into ids
        ((MobTextView) adView.getHeadlineView()).setText(adData.getHeadline());
        ((MobTextView) adView.getBodyView()).setText(adData.getBody());
        ((Button) adView.getCallToActionView()).setText(adData.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(adData.getIcon().getDrawable());

        // Price, store and rating are optional; a null value hides the view with INVISIBLE, which
        // keeps its space so the layout does not shift.
        if(adData.getPrice() == null)
            adView.getPriceView().setVisibility(View.INVISIBLE);
        else{
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(adData.getPrice());
        }

        if(adData.getStore() == null)
            adView.getStoreView().setVisibility(View.INVISIBLE);
        else{
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(adData.getStore());
        }

        // The rating arrives as a Double and RatingBar takes a float.
        if(adData.getStarRating() == null)
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        else {
            ((RatingBar) adView.getStarRatingView()).setRating(adData.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled.
        adView.setNativeAd(adData);
    }


    /**
     * A utility method to create a two-input filter holding the given bitmap.
     * Returns null if the filter can't be created.
     */
    private static GPUImageFilter createFilter(Context context, Class<? extends jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter> filterClass, Bitmap bitmap) {

        // Instantiates the filter by reflection, which needs a public no-argument constructor; any
        // exception from creation or setBitmap is printed and null is returned.
        jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter filter = null;
        try {
            filter = filterClass.newInstance();
            filter.setBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            filter = null;
        }
        return filter;
    }

    /**
     * Returns a request for ad.
     */
    private synchronized AdRequest createAdRequest() {
        // A default request built with no extra settings.
        return new AdRequest.Builder().build();
    }


    /**
     * Initialize the ImageLoader with options.
     */
    private void initImageLoader() {

        // Create global configuration (options) for imageLoader
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(400))
                .build();

        // configure the imageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        // initialize and get instance of the imageLoader
        imageLoader = ImageLoader.getInstance();
        // Sets up the process-wide singleton: images are cached in memory and on disk, decoded as
        // RGB_565 (two bytes per pixel against four for ARGB_8888), faded in over 400 ms, and held
        // in a weak-reference memory cache that lets them be reclaimed.
        imageLoader.init(config);
    }


    /**
     * Must run after setContentView, since every lookup searches the inflated layout; it also
     * fills filterList and sets the starting active tool.
     */
    private void bindViews() {
        brightnessText = (MobTextView) findViewById(R.id.txtBrightness);
        contrastText = (MobTextView) findViewById(R.id.txtContrast);
        saturationText = (MobTextView) findViewById(R.id.txtSaturation);
        sharpnessText = (MobTextView) findViewById(R.id.txtShapness);

        brightnessWheel = (HorizontalWheelView) findViewById(R.id.horizontalWheelView_brightness);
        contrastWheel = (HorizontalWheelView) findViewById(R.id.horizontalWheelView_contrast);
        saturationWheel = (HorizontalWheelView) findViewById(R.id.horizontalWheelView_saturation);
        sharpnessWheel = (HorizontalWheelView) findViewById(R.id.horizontalWheelView_sharpness);

        contrastPanel = (FrameLayout) findViewById(R.id.ll_contrast);
        saturationPanel = (FrameLayout) findViewById(R.id.ll_sturation);
        sharpnessPanel = (FrameLayout) findViewById(R.id.ll_sharpness);
        brightnessPanel = (FrameLayout) findViewById(R.id.ll_brightness);

        titleBar = (ImageView) findViewById(R.id.titlebar);

        doneButton = (ImageButton) findViewById(R.id.done);

        effectImage = (ImageView) findViewById(R.id.img_effect);

        overlayRecycler = (RecyclerView) findViewById(R.id.overlay_recycler);

        overlayPanel = (FrameLayout) findViewById(R.id.overlay_adp);
        adPanel = (FrameLayout) findViewById(R.id.ll_adp);

        sliderLayout = (LinearLayout)findViewById(R.id.lay_slider);
        contentLayout = (LinearLayout)findViewById(R.id.content);

        effectButtons = (LinearLayout)findViewById(R.id.ll_effectbuttons);

        overlayArrow = (ImageView) findViewById(R.id.ar_overlay);
        overlayButton = (ImageButton) findViewById(R.id.overlay);

        noneButton = (ImageButton) findViewById(R.id.none);

        filterArrow = (ImageView) findViewById(R.id.ar_filter);
        filterButton = (ImageButton) findViewById(R.id.filter);

        brightnessArrow = (ImageView) findViewById(R.id.ar_brightness);
        brightnessButton = (ImageButton) findViewById(R.id.brightness);

        contrastArrow = (ImageView) findViewById(R.id.ar_contrast);
        contrastButton = (ImageButton) findViewById(R.id.contrast);

        sharpnessArrow = (ImageView) findViewById(R.id.ar_sharpness);
        sharpnessButton = (ImageButton) findViewById(R.id.sharpness);

        saturationArrow = (ImageView) findViewById(R.id.ar_saturation);
        saturationButton = (ImageButton) findViewById(R.id.saturation);

        effectsRecycler = (RecyclerView) findViewById(R.id.my_recycler);


        // Both lists scroll horizontally in a single row.
        overlayRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        /* Initialize gpuImage and filterList */
        gpuImage = new GPUImage(this);
        // Created and filled here, so filterList exists before onCreate builds filterAdapter from
        // it.
        filterList = new ArrayList<>();
        populateFilterList();

        // DST_ATOP tints the none button's background with the primary color.
        noneButton.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.DST_ATOP);


        // All seven buttons share this activity's onClick, which dispatches by comparing the
        // view's identity.
        overlayButton.setOnClickListener(this);

        noneButton.setOnClickListener(this);

        doneButton.setOnClickListener(this);

        filterButton.setOnClickListener(this);

        brightnessButton.setOnClickListener(this);

        contrastButton.setOnClickListener(this);

        sharpnessButton.setOnClickListener(this);

        saturationButton.setOnClickListener(this);

        // Gives selectTool and switchPanel non-null starting values, because both dereference the
        // active fields on their first call.
        activeArrow = overlayArrow;
        activeButton = overlayButton;
        activePanel = overlayPanel;
    }



    /**
     * This wheel controls Brightness of image by setting a color filter on the preview.
     */
    private void setupBrightnessWheel() {


        // The wheel snaps to its marks.
        brightnessWheel.setSnapToMarks(true);
        brightnessWheel.setListener(new HorizontalWheelView.Listener() {
            @Override
            public void onRotationChanged(double degree) {
                // Angle to percent: 90 degrees gives 90*100/360 = 25, and 180 gives 50. The filter
                // and label change only for a positive percent, so at zero or below the previous
                // setting stays.
                double percent = (brightnessWheel.getDegreesAngle() * 100) / 360;

                if(percent > 0){
                    // Only the view's color filter changes, so no bitmap is rendered while the
                    // wheel turns.
                    effectImage.setColorFilter(ColorFilters.brightness((int) percent));
                    brightnessText.setText((int) percent + "%");
                }
            }


            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);
                // When the scroll state changes, the current drawable is captured into
                // previewBitmap so the none button and later steps can use it.
                effectImage.invalidate();

                // A BitmapDrawable gives up its bitmap directly; any other drawable is painted
                // into a new ARGB_8888 bitmap of its intrinsic size.
                if( effectImage.getDrawable() instanceof BitmapDrawable )
                    previewBitmap = ((BitmapDrawable) effectImage.getDrawable()).getBitmap();
                else{
                    Drawable drawable = effectImage.getDrawable();
                    previewBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(previewBitmap);
                    drawable.draw(canvas);
                }
            }
        });
    }


    private void setupContrastWheel() {

        contrastWheel.setSnapToMarks(true);
        contrastWheel.setListener(new HorizontalWheelView.Listener() {
            @Override
            public void onRotationChanged(double degree) {
                // Same angle-to-percent mapping as brightness, used only for the label and the
                // positive check.
                double percent = (contrastWheel.getDegreesAngle() * 100) / 360;

                if(percent > 0){
                    jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter filter = new jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter();
                    // interpolate receives the raw angle, not the percent: 50 degrees gives 0.45 +
                    // 1.0*50/100 = 0.95, and 90 degrees gives 1.35. Only the filter is set here;
                    // rendering waits for the scroll state change.
                    filter.setContrast(interpolate((int) contrastWheel.getDegreesAngle(), 0.45f, 1.45f));
                    gpuImage.setFilter(filter);
                    contrastText.setText((int)percent + "%");
                }
            }



            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);

                // Renders displayedBitmap with whatever filter gpuImage holds, then clears its
                // stored image.
                filteredBitmap = gpuImage.getBitmapWithFilterApplied(displayedBitmap);
                gpuImage.deleteImage();

                // The result becomes previewBitmap and is shown, but displayedBitmap stays the
                // same, so each new contrast render starts from the same source rather than
                // stacking.
                previewBitmap = filteredBitmap;
                effectImage.setImageBitmap(previewBitmap);
                effectImage.invalidate();
            }
        });
    }


    private void setupSaturationWheel() {


        saturationWheel.setSnapToMarks(true);
        saturationWheel.setListener(new HorizontalWheelView.Listener() {
            @Override
            public void onRotationChanged(double degree) {
                // Same mapping as the contrast wheel; the label shows the percent of a full turn.
                double percent = (saturationWheel.getDegreesAngle() * 100) / 360;

                if(percent > 0){
                    jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter filter = new jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter();
                    // Same 0.45 to 1.45 range over the first 100 degrees; for example, 20 degrees
                    // gives 0.65.
                    filter.setSaturation(interpolate((int) saturationWheel.getDegreesAngle(), 0.45f, 1.45f));
                    gpuImage.setFilter(filter);
                    saturationText.setText((int)percent + "%");
                }
            }


            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);

                // Renders from displayedBitmap, so repeated saturation changes replace each other
                // instead of compounding.
                filteredBitmap = gpuImage.getBitmapWithFilterApplied(displayedBitmap);

                gpuImage.deleteImage();

                previewBitmap = filteredBitmap;
                effectImage.setImageBitmap(previewBitmap);
                effectImage.invalidate();
            }
        });
    }

    private void setupSharpnessWheel() {

        sharpnessWheel.setSnapToMarks(true);
        sharpnessWheel.setListener(new HorizontalWheelView.Listener() {
            @Override
            public void onRotationChanged(double degree) {
                // Same angle-to-percent mapping as the other wheels.
                double percent = (sharpnessWheel.getDegreesAngle() * 100) / 360;

                if(percent > 0){
                    jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter filter = new jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter();
                    // Sharpness uses the same mapping; 100 degrees gives 1.45.
                    filter.setSharpness(interpolate((int) sharpnessWheel.getDegreesAngle(), 0.45f, 1.45f));
                    gpuImage.setFilter(filter);
                    sharpnessText.setText((int)percent + "%");
                }
            }


            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);

                // Renders from displayedBitmap, like contrast and saturation.
                filteredBitmap = gpuImage.getBitmapWithFilterApplied(displayedBitmap);

                gpuImage.deleteImage();

                // Only previewBitmap and the view change; displayedBitmap keeps the last filter or
                // overlay result.
                previewBitmap = filteredBitmap;

                effectImage.setImageBitmap(previewBitmap);
                effectImage.invalidate();
            }
        });
    }




    /**
     * Linear map where value 0 gives start and value 100 gives end; values outside 0 to 100
     * extrapolate past either end.
     */
    protected float interpolate(int value, float start, float end) {
        return start + (end-start)*value/100;
    }


    /**
     * Passing the same panel as from and to leaves it visible, since GONE is applied before
     * VISIBLE.
     */
    void switchPanel(FrameLayout from, FrameLayout to){
        from.setVisibility(View.GONE);
        to.setVisibility(View.VISIBLE);
        activePanel = to;

        to.invalidate();
        from.invalidate();
    }


    /**
     * Does nothing if the button is already active; otherwise it moves the arrow and the tint from
     * the old tool to the new one.
     */
    void selectTool(ImageButton button, ImageView arrow){
        if(button != activeButton) {

            activeArrow.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);

            // The new tool gets a white tint and the old one a dark tint.
            button.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            activeButton.getBackground().setColorFilter(Color.parseColor("#1F2534"), PorterDuff.Mode.SRC_ATOP);

            activeArrow = arrow;
            activeButton = button;
        }
    }


    /**
     * Sets the title image for the chosen tool.
     */
    void setTitleBackground(int resource){
        titleBar.setBackgroundResource(resource);
    }


    /**
     * Ad pacing: the stored count is read before it is incremented, so with an interval of 6 the
     * interstitial can show on the 7th, 13th, 19th call and so on. The count persists in this
     * activity's preferences.
     */
    public void applyFilter(final int index) {
        /*  Show Interstitial Ad */
        int adCounts = prefs.getInt("ctn6", 0);
        if ( adCounts > 0 && adCounts % INTER_AD_INTERVAL == 0 && application.isInterstitialLoaded()) {
            application.showInterstitialAd();
        }
        adCounts++;
        prefs.edit().putInt("ctn6", adCounts).apply();

        // Set before the task starts, so the applyOverlay call in onPostExecute already picks
        // filteredBitmap as its base.
        filterIndex = index;
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Always renders from baseBitmap, so presets replace each other and earlier wheel
                // results are not carried over.
                gpuImage.setFilter(filterList.get(index));
                filteredBitmap = gpuImage.getBitmapWithFilterApplied(baseBitmap);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // With no overlay, the filtered image is shown and becomes displayedBitmap for the
                // wheels. Otherwise applyOverlay re-blends the chosen overlay over the new result,
                // which also advances the overlay ad counter.
                if(overlayIndex == -1) {
                    effectImage.setImageBitmap(filteredBitmap);
                    displayedBitmap = filteredBitmap;
                }
                else{
                    // recompute overlay
                    applyOverlay(overlayIndex);
                }

                super.onPostExecute(aVoid);
            }

        }.execute();
    }


    /**
     * Uses its own counter key with the same pacing as applyFilter.
     */
    public void applyOverlay(final int index) {
        /*  Show Interstitial Ad */
        int adCounts = prefs.getInt("ctn7", 0);
        if ( adCounts > 0 && adCounts % INTER_AD_INTERVAL == 0 && application.isInterstitialLoaded()) {
            application.showInterstitialAd();
        }
        adCounts++;
        prefs.edit().putInt("ctn7", adCounts).apply();


        // Chosen on the UI thread before the task starts; since the base never includes a previous
        // overlay, overlays replace rather than stack.
        previewBitmap = filterIndex == -1 ? baseBitmap : filteredBitmap;

        // Recorded so that later applyFilter calls re-apply this overlay.
        overlayIndex = index;

        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {


                // loadImageSync blocks, which is why it runs in doInBackground.
                overlayBitmap = imageLoader.loadImageSync(BackgroundAssets.overlayPaths[index]);
                Log.d(overlayBitmap == null ? "null" : "not null", "null " + BackgroundAssets.overlayPaths[index]);
                // Screen blend lightens: each channel becomes 1 - (1-a)(1-b), so 0.5 over 0.5
                // gives 0.75.
                gpuImage.setFilter(createFilter(EffectsActivity.this, jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter.class, overlayBitmap) );
                effectBitmap = gpuImage.getBitmapWithFilterApplied(previewBitmap);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the UI thread; the blend becomes displayedBitmap, so the wheels then
                // work on the overlaid image.
                effectImage.setImageBitmap(effectBitmap);
                displayedBitmap = effectBitmap;
                effectImage.invalidate();
            }

        }.execute();
    }


    /**
     * Reads the content layout's drawing cache and scales it to the layout's size; it also
     * overwrites baseBitmap with the capture.
     */
    Bitmap captureContent(){
        contentLayout.setDrawingCacheEnabled(true);
        contentLayout.buildDrawingCache();

        baseBitmap = contentLayout.getDrawingCache();

        // The capture is rescaled to the layout's own width and height with filtering.
        baseBitmap = Bitmap.createScaledBitmap(baseBitmap, contentLayout.getWidth(), contentLayout.getHeight(), true);

        contentLayout.setDrawingCacheEnabled(false);

        return baseBitmap;
    }

    void updateLayoutParams() {

        // Slider and content become a screen-width square; the slider's height comes from the
        // MediaUtils.screenWidth field, read after getScreenWidth has been called for the width
        // argument.
        sliderLayout.setLayoutParams(new LinearLayout.LayoutParams(MediaUtils.getScreenWidth(this), MediaUtils.screenWidth));
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(MediaUtils.getScreenWidth(this), MediaUtils.getScreenWidth(this)));


        // One LayoutParams object is shared by the six tool buttons, so all of them keep the same
        // size: on a 1080 px screen that is 180 by 180 px.
        ViewGroup.LayoutParams buttonParams = overlayButton.getLayoutParams();
        buttonParams.width = MediaUtils.getScreenWidth(this)/6;
        buttonParams.height = MediaUtils.getScreenWidth(this)/6;

        // The none button gets its own params of the same one-sixth size.
        ViewGroup.LayoutParams noneBtnParams = noneButton.getLayoutParams();
        noneBtnParams.width = MediaUtils.getScreenWidth(this)/6;
        noneBtnParams.height = MediaUtils.getScreenWidth(this)/6;

        noneButton.setLayoutParams(noneBtnParams);

        overlayButton.setLayoutParams(buttonParams);
        filterButton.setLayoutParams(buttonParams);
        brightnessButton.setLayoutParams(buttonParams);
        sharpnessButton.setLayoutParams(buttonParams);
        contrastButton.setLayoutParams(buttonParams);
        saturationButton.setLayoutParams(buttonParams);


        // The button strip is a full screen width wide and one button high, for example 1080 by
        // 180 px.
        effectButtons.setLayoutParams(new LinearLayout.LayoutParams(MediaUtils.getScreenWidth(this), MediaUtils.getScreenWidth(this)/6));

    }

    /**
     * The order here sets the index that applyFilter receives; each preset is built with the
     * application context.
     */
    void populateFilterList(){
        filterList.add(new FilterEffect1(getApplicationContext()));
        filterList.add(new FilterEffect2(getApplicationContext()));
        filterList.add(new FilterEffect3(getApplicationContext()));
        filterList.add(new FilterEffect4(getApplicationContext()));
        filterList.add(new FilterEffect5(getApplicationContext()));
        filterList.add(new FilterEffect6(getApplicationContext()));
        filterList.add(new FilterEffect7(getApplicationContext()));
        filterList.add(new FilterEffect8(getApplicationContext()));
        filterList.add(new FilterEffect9(getApplicationContext()));
        filterList.add(new FilterEffect10(getApplicationContext()));
        filterList.add(new FilterEffect11(getApplicationContext()));
        filterList.add(new FilterEffect12(getApplicationContext()));
        filterList.add(new FilterEffect13(getApplicationContext()));
        filterList.add(new FilterEffect14(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {

        // Overlay tool: shows the overlay panel and puts the overlay adapter on the shared
        // recycler.
        if (v == overlayButton) {

            setTitleBackground(R.drawable.overlay);

            selectTool(overlayButton, overlayArrow);
            switchPanel(activePanel, overlayPanel);

            // Existing child views are cleared before the adapter is swapped.
            effectsRecycler.removeAllViews();
            effectsRecycler.setAdapter(overlayAdapter);
        }
        else if (v == filterButton) {

            setTitleBackground(R.drawable.effects);

            selectTool(filterButton, filterArrow);

            effectsRecycler.removeAllViews();
            effectsRecycler.setAdapter(filterAdapter);

            // The filter tool shows adPanel, which holds the recycler of presets.
            switchPanel(activePanel, adPanel);
        }
        else if (v == brightnessButton) {

            setTitleBackground(R.drawable.brightness);

            selectTool(brightnessButton, brightnessArrow);
            switchPanel(activePanel,  brightnessPanel);
        }
        else if (v == contrastButton) {

            setTitleBackground(R.drawable.contrast);

            selectTool(contrastButton, contrastArrow);
            switchPanel(activePanel,  contrastPanel);
        }
        else if (v == sharpnessButton) {

            setTitleBackground(R.drawable.sharpness);

            selectTool(sharpnessButton, sharpnessArrow);
            switchPanel(activePanel,  sharpnessPanel);
        }
        else if (v == saturationButton) {

            setTitleBackground(R.drawable.saturation);

            selectTool(saturationButton, saturationArrow);
            switchPanel(activePanel,  saturationPanel);
        }
        else if (v == doneButton) {

            // Done: the capture runs in onPreExecute and doInBackground does nothing, so the task
            // only defers setResult and finish until onPostExecute.
            new AsyncTask<Void, Integer, Void>() {

                @Override
                protected void onPreExecute() {
                    // The result is passed on through MediaUtils.thumbnail. The Intent returned
                    // with RESULT_OK carries no data. The view is drawn on the UI thread, which
                    // owns it.
                    MediaUtils.thumbnail = captureContent();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // The caller reads the result from MediaUtils.thumbnail.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

            }.execute();

        }
        else if( v == noneButton)  {
            // Shows previewBitmap: the base or filtered image chosen by the last applyOverlay, or
            // the last wheel result. overlayIndex and filterIndex keep their values.
            effectImage.setImageBitmap(previewBitmap);
            displayedBitmap = previewBitmap;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);

        // The cast requires the app's application class to be ExApplication; an interstitial shows
        // on entry if one is loaded.
        application = ((ExApplication)getApplication());
        /*  Show Interstitial Ad */
        if (application.isInterstitialLoaded())
            application.showInterstitialAd();


        // The native ad unit id comes from the string resource nt.
        final AdLoader.Builder loaderBuilder = new AdLoader.Builder(this, getResources().getString(R.string.nt));

        // A loaded app-install ad is inflated, filled, and replaces whatever the placeholder held.
        loaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAd) {

                // Show the app install ads here.
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder);

                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install2, null);

                populateAdView(nativeAd, adView);

                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            } });

        // On a failed load, this registers the same inflate-and-replace handling on the builder;
        // it issues no new request.
        loaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Register the app install listener again on the builder.
                loaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAd) {
                        FrameLayout frameLayout =
                                (FrameLayout) findViewById(R.id.fl_adplaceholder);

                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install2, null);

                        populateAdView(nativeAd, adView);

                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    } });
            }
        }).build().loadAd(createAdRequest());


        // Preferences private to this activity that hold the tool-use counters.
        prefs = getPreferences(MODE_PRIVATE);

        // The loader must be ready before the adapters are built, and views must be bound before
        // updateLayoutParams and the bitmap setup use them.
        initImageLoader();
        bindViews();

        updateLayoutParams();
        // Decodes a sample bounded by a screen-width square; if there is no current URI, only a
        // toast is shown and baseBitmap stays null.
        if(MediaUtils.currentUri != null) {
            baseBitmap = MediaUtils.decodeSampledBitmap(MediaUtils.currentUri.getPath(), MediaUtils.getScreenWidth(this), MediaUtils.getScreenWidth(this));
            baseBitmap = Bitmap.createBitmap(baseBitmap, 0, 0, baseBitmap.getWidth(), baseBitmap.getHeight(), null, true);
        }
        else
            Toast.makeText(this, "Try Again To Edit Your Photo!", Toast.LENGTH_SHORT).show();


        // All three references start on the same bitmap.
        displayedBitmap = baseBitmap;
        previewBitmap = baseBitmap;
        effectImage.setImageBitmap(baseBitmap);

        // Both adapters take this activity and the shared loader; the filter adapter reads the
        // list filled in bindViews.
        overlayAdapter = new FilterAdapter(this, BackgroundAssets.overlayPaths, imageLoader);
        filterAdapter = new EffectsAdapter(imageLoader, this, filterList);

        overlayRecycler.removeAllViews();
        overlayRecycler.setAdapter(overlayAdapter);

        // selectTool does nothing here because bindViews already made overlayButton active;
        // switchPanel with the same panel keeps overlayPanel visible.
        selectTool(overlayButton, overlayArrow);
        switchPanel(activePanel, overlayPanel);

        // Wheel listeners are attached last, once gpuImage, the views and the bitmaps exist.
        setupBrightnessWheel();
        setupContrastWheel();
        setupSharpnessWheel();
        setupSaturationWheel();
    }


}
