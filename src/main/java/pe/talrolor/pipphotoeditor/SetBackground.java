/*
 * Lets the user set a photo inside a masked picture-in-picture shape over a chosen background, add
 * text and image stickers and a frame, and save the screen-wide square composition as a PNG. The
 * photo arrives through MediaUtils.currentUri, and MediaUtils.thumbnail and MediaUtils.preview
 * carry bitmaps to and from the effects and sticker screens. Background picks (colors, asset
 * textures, blur, mask shapes) go through applyBackground or loadPipBackground. On a worker thread
 * these scale the background to the mask's size, cut the mask out with DST_OUT and show the result
 * in pipImage, while movImage holds the draggable photo. The fields currentBitmap, maskBitmap,
 * blendedBitmap, pipBitmap, selectedIndex, angle and blendEnabled are shared by these calls, so
 * the last pick decides what the next one rebuilds. Tabs and panels are tracked by activeButton,
 * activeArrow, activeLayout and panelOpen, and several picks show a loaded interstitial when a
 * preference counter reaches a multiple of 6 or 7.
 */
package pe.talrolor.pipphotoeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pe.talrolor.pipphotoeditor.stickers.widget.StickerView;
import pe.talrolor.pipphotoeditor.views.BackgroundAssets;
import pe.talrolor.pipphotoeditor.views.MobTextView;
import pe.talrolor.pipphotoeditor.views.MovementTouchListener;
import pe.talrolor.pipphotoeditor.views.horizontalwheelview.HorizontalWheelView;

public class SetBackground extends AppCompatActivity implements View.OnClickListener {
	private HorizontalWheelView horizontalWheelView;
	Bitmap blankBitmap;
	private DisplayImageOptions imageOptions;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the effects screen and the
	 * sticker/text screen apart by them, so the two values must differ.
	 */
	int effectsRequestCode=25,textRequestCode=26;	
	private LinearLayout topLayout;	
	private ImageView titlebar;
	private Button saveButton;
	private LinearLayout adsLayout;
	private LinearLayout contentLayout;
	private FrameLayout frameLayout;
	private ImageView movImage;
	private ImageView pipImage, mFrameIv;
	private RelativeLayout stickerLayout;
	private FrameLayout txtFrameLayout;
	private LinearLayout bottomLayout;
	private LinearLayout sliderLayout;
	private FrameLayout adpLayout;
	private RecyclerView listView;
	private FrameLayout blurLayout;
	private FrameLayout bgLayout;
	private ImageButton pipButton;
	private ImageView ar_pip;
	private ImageButton bgButton;
	private ImageView ar_bg;
	private ImageButton effectButton;
	private ImageView effectArrow;
	private ImageButton blurButton;
	private ImageView ar_blur;
	private ImageButton frameButton;
	private ImageView ar_frame;
	private ImageButton stickerButton;
	private ImageView ar_sticker;
	private LinearLayout ll_effectbuttons;
	private LinearLayout buttonsLayout;
	private ImageButton colorButton;
	private ImageButton gradientButton;
	private ImageButton materialButton;
	private ImageButton textureButton;
	private ImageButton patternButton;
	private ImageView ivFrame;
	String savedPath;
	private ImageView activeArrow;
	private ImageButton activeButton;
	private FrameLayout activeLayout;
	/**
	 * The one sticker in edit state, or null before the first sticker is added; sticList holds
	 * every added sticker in add order, with onTop moving one to the end.
	 */
	private StickerView selectedSticker;
	private ArrayList<View> sticList;
	/**
	 * currentBitmap is the background that loadPipBackground rescales to each new mask.
	 * sourceBitmap is the decoded photo, reused as the blur source, and is overwritten by
	 * saveImage with the captured composition.
	 */
	Bitmap currentBitmap;
	Bitmap pipBitmap;
	Bitmap sourceBitmap;
	Bitmap maskBitmap, blendedBitmap;
	BackgroundColorAdapter colorAdapter;
	BackgroundThumbAdapter frameAdapter;
	BackgroundAdapter pipAdapter;
	BackgroundTextureAdapter activeAdapter;
	ExApplication application;
	String[] assetPathArray;
	/**
	 * True while a background category list (color, gradient, material, texture, pattern) is shown
	 * from bgLayout; back then returns to bgLayout instead of leaving.
	 */
	boolean panelOpen=false;
	ImageLoader imageLoader;
	private com.enrique.stackblur.StackBlurManager blurManager;
	ProgressDialog progressDialog;
	/**
	 * Colors for the color list; applyColor indexes this same array, so adapter positions and
	 * array indices must line up.
	 */
	String[] colorPic={"#90A4AE","#78909C","#607D8B","#546E7A","#455A64",
			"#FFFFFF","#FAFAFA", "#F2EDED","#E6DFDF","#D6D2D2",
			"#b71c1c","#c62828","#d32f2f","#e53935","#f44336",
			"#880E4F","#AD1457","#C2185B","#D81B60","#E91E63",
			"#311B92","#4527A0","#512DA8","#5E35B1","#673AB7",
			"#1A237E","#283593","#303F9F","#3949AB","#3F51B5",
			"#0D47A1","#1565C0","#1976D2","#1E88E5","#2196F3",
			"#01579B","#0277BD","#0288D1","#039BE5","#03A9F4",
			"#006064","#00838F","#0097A7","#00ACC1","#00BCD4",
			"#004D40","#00695C","#00796B","#00897B","#009688",
			"#1B5E20","#2E7D32","#388E3C","#43A047","#4CAF50",
			"#BF360C","#D84315","#E64A19","#F4511E","#FF5711",
			"#E65100","#EF6C00","#F57C00","#FB8C00","#FF9800",
			"#FF6F00","#FF8F00","#FFA000","#FFB300","#FFC107",
			"#F57F17","#F9A825","#FBC02D","#FDD835","#FFEB3B"
			};
	/**
	 * angle is the blur radius passed to StackBlurManager.process, starting at 25 until the wheel
	 * replaces it with a mapRange result. selectedIndex is the mask index of the current PIP,
	 * reused when only the background changes.
	 */
	private int angle=25,selectedIndex=0;
	SharedPreferences prefs;
	
	/**
	 * True for plain backgrounds (colors, textures, the first load) and false in blur mode, where
	 * backgrounds are blurred with radius angle and the wheel rebuilds the PIP.
	 */
	boolean blendEnabled=false;
	
	@Override
	public void onBackPressed() {
		
		// With no category list open, the first press only arms a 1.5 second window; a second
		// press inside it leaves for the home screen.
		if(!panelOpen){
			if(!backPressedOnce){
				backPressedOnce=true;
				Toast.makeText(this, "Please Tap BACK Again To Home!", Toast.LENGTH_SHORT).show();
				// Disarms after 1500 ms, so a later single press only shows the toast again.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						backPressedOnce=false;
					}
				}, 1500);
			}
			else{
				// finish takes this screen off the back stack while HomeActivity starts.
				finish();
				Intent i=new Intent(SetBackground.this, HomeActivity.class);
				startActivity(i);
				
			}
			}
			else{
				// Closes the open category list and shows the background category panel again.
				switchPanel(activeLayout, bgLayout);
				panelOpen=false;
			}
	}
	
	/**
	 * Read and written on the main thread only: by onBackPressed and by the Handler callback,
	 * which runs on the looper of the thread that created the Handler.
	 */
	boolean backPressedOnce=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
	// The layout must be set first; findViewById in the ad callbacks and in bindViews depends on
	// it.
	setContentView(R.layout.activity_set_background);		
	
	prefs=getPreferences(Context.MODE_PRIVATE);
	application=(ExApplication) getApplication();
		
		// The ad unit id comes from resources; a loaded app-install ad is inflated and replaces
		// whatever is in fl_adplaceholder.
		final AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.nt));
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			    @Override
			    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
			    		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.fl_adplaceholder);
					    	NativeAppInstallAdView adView = (NativeAppInstallAdView)getLayoutInflater()
					                .inflate(R.layout.ad_app_install2, null);
				    		populateAdView(ad, adView);
				    		// removeAllViews before addView leaves a single ad view in the
				    		// placeholder even after repeated loads.
				    		frameLayout.removeAllViews();
				    		frameLayout.addView(adView);
			    }
			});
			
		    AdLoader adLoader = builder.withAdListener(new AdListener() {
		        @Override
		        public void onAdFailedToLoad(int errorCode) {
		    	builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				    @Override
				    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				    		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.fl_adplaceholder);
						    	NativeAppInstallAdView adView = (NativeAppInstallAdView)getLayoutInflater()
						                .inflate(R.layout.ad_app_install2, null);
					    		populateAdView(ad, adView);
					    		frameLayout.removeAllViews();
					    		frameLayout.addView(adView);
				    }
				});
		        }
		    }).build();
		    
		    adLoader.loadAd(buildAdRequest());
			
		// Order matters: the image loader must exist before the adapters receive it, and bindViews
		// must run before setupLayouts or any use of a view field.
		initImageLoader();
		bindViews();
		setupLayouts();		

		if (MediaUtils.currentUri != null) {			
			// Decoded at most about screen-width square to limit memory. If currentUri is null,
			// there is no photo to set and the screen closes.
			sourceBitmap=MediaUtils.decodeSampledBitmap(MediaUtils.currentUri.getPath(), MediaUtils.getScreenWidth(this), MediaUtils.getScreenWidth(this));
			sourceBitmap=Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),null, true);
		} else {
			Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image,
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		sticList = new ArrayList<View>();
		
		// Both thumbnail adapters share the one ImageLoader; pipAdapter is shown first, matching
		// the pip tab that bindViews makes active.
		pipAdapter = new BackgroundAdapter(this, BackgroundAssets.pipThumbs,imageLoader);
		frameAdapter = new BackgroundThumbAdapter(this, BackgroundAssets.frames,imageLoader);
		listView.setAdapter(pipAdapter);
		
		colorAdapter = new BackgroundColorAdapter(this, colorPic);
				
		// Until a texture, color or mask pick replaces it, the background is the photo itself.
		currentBitmap=sourceBitmap;	
		
		MediaUtils.thumbnail=sourceBitmap;
		
		// blankBitmap becomes a mutable ARGB_8888 bitmap that applyColor fills; the copy is needed
		// because decodeResource returns an immutable bitmap.
		blankBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.c);
		blankBitmap = blankBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		// Builds the first PIP from mask index 1 without blur, which also sets selectedIndex to 1;
		// the frame overlay for the same index loads next, so shape and frame match.
		applyBackground(1,sourceBitmap,true);
		imageLoader.displayImage(BackgroundAssets.pipFrames[1], mFrameIv);
		movImage.setImageBitmap(MediaUtils.thumbnail);
	}
	
	
	/**
	 * Binds each asset view of the inflated layout to the ad, then fills it; the casts require
	 * headline and body to be MobTextView, call to action a Button and the icon an ImageView.
	 */
	private void populateAdView(NativeAppInstallAd nativeAd,
            NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));
        
        ((MobTextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((MobTextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAd.getIcon().getDrawable());

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Registering the ad comes after every asset view is set, so the ad view knows all of them
        // when tracking clicks and impressions.
        adView.setNativeAd(nativeAd);
    }
	
	
	/**
	 * Keeps at most one sticker in edit state: the previous one leaves edit state before the new
	 * one enters it.
	 */
	private void selectSticker(StickerView sticker){
		if (selectedSticker != null) {
			selectedSticker.setInEdit(false);
		}
		selectedSticker=sticker;
		selectedSticker.setInEdit(true);
	}
	
	/**
	 * A default request with no extras or targeting.
	 */
	private synchronized AdRequest buildAdRequest() {
	    return new AdRequest.Builder().
	            build();
	}
	
	/**
	 * The bitmap comes from MediaUtils.preview, so the caller must fill preview first;
	 * onActivityResult clears it after this returns.
	 */
	private void addSticker(){
		final StickerView sticker = new StickerView(this);
		sticker.setBitmap(MediaUtils.preview);
		sticker.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
				sticList.remove(sticker);
				stickerLayout.removeView(sticker);
			}
			
			@Override
			public void onEdit(StickerView sticker) {
				// Switches edit state only when some sticker is already selected; with none
				// selected, nothing changes.
				if(selectedSticker!=null){
					selectedSticker.setInEdit(false);
					selectedSticker=sticker;
					selectedSticker.setInEdit(true);
				}
			}

			@Override
			public void onTop(StickerView sticker) {
				// Moves the sticker to the end of sticList, e.g. [a, b, c] with onTop(a) becomes
				// [b, c, a]; a sticker already last is left alone. Only the list order changes
				// here, not the child order of stickerLayout.
				int index=sticList.indexOf(sticker);
				if(index==sticList.size()-1){
					return;
				}
				StickerView st=(StickerView)sticList.remove(index);
				sticList.add(sticList.size(), st);
			}
		});
		
		// Each sticker fills the whole sticker layer, and the sticker view positions its bitmap
		// within that area.
		RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		stickerLayout.addView(sticker,layoutParams);
		// The new sticker is recorded, then selected, so the previous sticker leaves edit state.
		sticList.add(sticker);
		selectSticker(sticker);
	}
	
	private void setupAngleWheel(){
		// The wheel starts at angle's initial 25 degrees, while later values of angle hold the
		// mapped blur radius rather than degrees.
		horizontalWheelView.setDegreesAngle(angle);
		horizontalWheelView.setListener(new HorizontalWheelView.Listener() {
			
			// Only updates angle on each step; the PIP is rebuilt later, in onScrollStateChanged.
			// For example, 90 degrees gives 10 * 90 / 100 + 0.45 = 9.45, cast to 9.
			@Override
			public void onRotationChanged(double degree) {
				// maps the wheel position onto the effect strength range
				angle=(int) mapRange((int)(horizontalWheelView.getDegreesAngle()), 0.45f, 10.45f);
				}
			
			// Rebuilds with the new radius only in blur mode; in blend mode turning the wheel
			// changes angle but not the image.
			@Override
			public void onScrollStateChanged(int steps) {
				super.onScrollStateChanged(steps);
				if(!blendEnabled){
					loadPipBackground(selectedIndex);
				}
			}
		});
	}
	
	private void bindViews() {		
		horizontalWheelView=(HorizontalWheelView)findViewById(R.id.horizontalWheelView);
		imageOptions = new DisplayImageOptions.Builder()
		       .showImageOnLoading(R.drawable.load) 
		       .showImageForEmptyUri(R.drawable.load) 
		       .showImageOnFail(R.drawable.load) 
		       .cacheInMemory(true)
		       .cacheOnDisk(true)
		       .considerExifParams(true)
		       .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
		       .build();
		topLayout = (LinearLayout) findViewById(R.id.top);
		titlebar = (ImageView) findViewById(R.id.titlebar);
		saveButton = (Button) findViewById(R.id.save);
		adsLayout = (LinearLayout) findViewById(R.id.ads);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		stickerLayout = (RelativeLayout) findViewById(R.id.rl);
		frameLayout = (FrameLayout) findViewById(R.id.frame_lot);
		movImage = (ImageView) findViewById(R.id.iv_mov);
		// Makes the photo layer draggable; movImage receives the photo in onCreate and again after
		// the effects screen returns.
		movImage.setOnTouchListener(new MovementTouchListener());
		pipImage = (ImageView) findViewById(R.id.imageview_id);
		mFrameIv = (ImageView) findViewById(R.id.mFrameIv);
		txtFrameLayout = (FrameLayout) findViewById(R.id.frame_txt);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		sliderLayout = (LinearLayout) findViewById(R.id.lay_slider);
		adpLayout = (FrameLayout) findViewById(R.id.ll_adp);
		listView = (RecyclerView) findViewById(R.id.my_recycler);
		// One horizontal list serves masks, frames, colors and asset categories; onClick swaps its
		// adapter.
		listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		blurLayout = (FrameLayout) findViewById(R.id.ll_blur);
		bgLayout = (FrameLayout) findViewById(R.id.ll_bg);
		colorButton = (ImageButton) findViewById(R.id.bgcolor);
		gradientButton = (ImageButton) findViewById(R.id.bggradient);
		materialButton = (ImageButton) findViewById(R.id.bgmaterial);
		textureButton = (ImageButton) findViewById(R.id.bgtextrue);
		patternButton = (ImageButton) findViewById(R.id.bgpettern);
		buttonsLayout = (LinearLayout) findViewById(R.id.ll_buttons);
		ar_pip = (ImageView) findViewById(R.id.ar_pip);
		pipButton = (ImageButton) findViewById(R.id.pip);
		ar_bg = (ImageView) findViewById(R.id.ar_bg);
		bgButton = (ImageButton) findViewById(R.id.bg);
		effectArrow = (ImageView) findViewById(R.id.ar_effect);
		effectButton = (ImageButton) findViewById(R.id.effects);
		ar_blur = (ImageView) findViewById(R.id.ar_blur);
		blurButton = (ImageButton) findViewById(R.id.blur);
		ar_frame = (ImageView) findViewById(R.id.ar_frame);
		frameButton = (ImageButton) findViewById(R.id.frames);
		ar_sticker = (ImageView) findViewById(R.id.ar_sticker);
		stickerButton = (ImageButton) findViewById(R.id.sticker);
		ll_effectbuttons = (LinearLayout) findViewById(R.id.ll_effectbuttons);
		ivFrame = (ImageView) findViewById(R.id.iv_frame);
		// The pip tab, its arrow and the list panel start as active; selectTab and switchPanel
		// compare against these and hide them.
		activeArrow=ar_pip;
		activeButton=pipButton;
		activeLayout=adpLayout;
		// All these buttons route to onClick, which tells them apart by identity.
		saveButton.setOnClickListener(this);
		colorButton.setOnClickListener(this);
		gradientButton.setOnClickListener(this);
		materialButton.setOnClickListener(this);
		textureButton.setOnClickListener(this);
		patternButton.setOnClickListener(this);
		pipButton.setOnClickListener(this);
		bgButton.setOnClickListener(this);
		effectButton.setOnClickListener(this);
		blurButton.setOnClickListener(this);
		frameButton.setOnClickListener(this);
		stickerButton.setOnClickListener(this);
		// Needs horizontalWheelView, found at the top of this method.
		setupAngleWheel();
	}
	private void initImageLoader(){
		// These defaults apply to every displayImage and loadImageSync call made without options
		// of its own; RGB_565 uses two bytes per pixel instead of four.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
	    .showImageOnFail(R.drawable.framegrid)
	    .showImageOnLoading(R.drawable.load)
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .build();
		// WeakMemoryCache lets cached bitmaps be collected when memory runs low.
		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
        .defaultDisplayImageOptions(options)
        .build();
		
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(imageLoaderConfiguration);
	}
	
	/**
	 * Reads the view's drawing cache, so it must run on the main thread; SaveTask calls it from
	 * onPreExecute. Returns true once the PNG is written and closed.
	 */
	private boolean saveImage() {
		contentLayout.setDrawingCacheEnabled(true);
	    contentLayout.buildDrawingCache();	    
	    // From here sourceBitmap holds the captured composition at the content view's size, no
	    // longer the photo; a later blur pick reads it.
	    sourceBitmap=contentLayout.getDrawingCache();	    
	    sourceBitmap= Bitmap.createScaledBitmap(sourceBitmap, contentLayout.getWidth(), contentLayout.getHeight(), true);
	    contentLayout.setDrawingCacheEnabled(false);		
		// File names differ per millisecond of save time, as PIP-<millis>.png in
		// MediaUtils.currentPath.
		savedPath=MediaUtils.currentPath+"/PIP-" + System.currentTimeMillis() + ".png";
		try {
		FileOutputStream out = new FileOutputStream(savedPath);
		// The quality value has no effect on PNG, which is lossless.
		sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.flush();
		out.close();
		return true;
		} catch (Exception e) {
			// a failed write gives false, and the save task says so
			return false;
		}
		finally{
			contentLayout.destroyDrawingCache();
			File file = new File(savedPath);
			MediaUtils.deleteMediaFile(this, file, "image/*");
		}
	}
	
	/**
	 * Maps x linearly from 0..100 onto b..e: 0 gives b, 100 gives e, and 50 with 0.45 and 10.45
	 * gives 5.45; x outside 0..100 goes past either end. The float factor keeps the division from
	 * truncating.
	 */
	protected float mapRange(int x, float b, float e) {
		return (e-b)*x/100+b;
	}
	
	/**
	 * Scales currentBitmap by one factor on both axes: a portrait image's width is scaled to
	 * maskHeight, otherwise its height to maskWidth. For a 400x800 photo and a 600x600 mask the
	 * factor is 1.5, giving 600x1200, whose top 600 rows show when drawn at 0,0. The result
	 * replaces currentBitmap, so a second call with the same square mask uses factor 1.
	 */
	public Bitmap scaleCurrentBitmap(int maskWidth, int maskHeight) {
		Matrix m = new Matrix();
		int width = currentBitmap.getWidth();
		int height = currentBitmap.getHeight();
		float scale;
		if(width<height){
			  scale = ((float) maskHeight) / width;
		}
		else{
			scale = ((float) maskWidth) / height;
		}
		
		m.postScale(scale, scale);
		// filter false picks nearest pixels without smoothing.
		currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, width, height,m, false);
		return currentBitmap;
	}
	
	/**
	 * Sizes are read from currentBitmap while pixels come from bitmap, so both must be the
	 * same bitmap or the same size. applyBackground assigns currentBitmap just before calling
	 * this.
	 */
	public Bitmap scaleBitmapTo(int maskWidth, int maskHeight, Bitmap bitmap) {
		Matrix m = new Matrix();
		
		int width = currentBitmap.getWidth();
		int height = currentBitmap.getHeight();
		float scale;
		// Same scale rule as scaleCurrentBitmap, but this returns a new bitmap and leaves
		// currentBitmap unchanged.
		if(width<height){
			  scale = ((float) maskHeight) / width;
		}
		else{
			scale = ((float) maskWidth) / height;
		}
		
		m.postScale(scale, scale);
		
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,m, false);
	}
	
	/**
	 * Draws centered, wrapped text onto a mutable copy of a drawable resource and returns it;
	 * fontname is an asset path handed to Typeface.createFromAsset.
	 */
	public Bitmap createTextBitmap(Context context, int backgroundDrawableId,
			String string, int color, String fontname) {
		Resources resources = context.getResources();
		float scale = resources.getDisplayMetrics().density;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, backgroundDrawableId);		
		Bitmap.Config bitmapConfig = bitmap.getConfig();
		
		// set default bitmap config if none
		if (bitmapConfig == null) {
		    bitmapConfig = Bitmap.Config.ARGB_8888;
		}
		// resource bitmaps are imutable, 
		// so we need to convert it to mutable one
		bitmap = bitmap.copy(bitmapConfig, true);
		
		Canvas canvas = new Canvas(bitmap);
		// new antialised Paint
		TextPaint paint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// text color - #3D3D3D
		paint.setColor(Color.rgb(61, 61, 61));
		// text size in pixels
		paint.setTextSize((int) (14 * scale));
		
		paint.setColor(color);
		paint.setTextSize((int) (14 * scale));
		
		Typeface typeface=Typeface.createFromAsset(this.getAssets(), fontname);
		paint.setTypeface(typeface);
		// A thin white shadow one pixel below the glyphs.
		paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
		
		// draw text to the Canvas center
		int textWidth = canvas.getWidth()-(int)(4*scale);
		// Text wraps at 4dp less than the bitmap width and each line is centered, e.g. a 300px
		// bitmap at density 2 gives textWidth 292.
		StaticLayout textLayout=new StaticLayout(string , paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		
		int h  = textLayout.getHeight();				
		
		// x is the 2dp side margin, e.g. (300 - 292) / 2 = 4; y centers the text block vertically
		// and becomes negative when the text is taller than the bitmap, which clips top and
		// bottom.
		float x = (bitmap.getWidth()-textWidth) /2;
		float y = (bitmap.getHeight() - h)/2;
		canvas.save();
		canvas.translate(x, y);
		textLayout.draw(canvas);
		canvas.restore();	
		
		return bitmap;
	}
	
	/**
	 * Makes inputBitmap the PIP background for mask index, blurred with radius angle when blend is
	 * false. blend is stored in blendEnabled, which later steers loadPipBackground and the wheel.
	 */
	public void applyBackground(final int index,final Bitmap inputBitmap,final boolean blend){
		blendEnabled=blend;
		if(blend){
			
			// The pick whose stored count is a positive multiple of 7 (7, 14, ...) shows an
			// interstitial if one is loaded, then the count grows by one; a count of 0 never shows
			// one.
			int countv=prefs.getInt("ctn3", 0);
			if(countv>0){
				if(countv%7==0){
					if(application.isInterstitialLoaded()){
						application.showInterstitialAd();
					}
				}
			}
			countv++;
			prefs.edit().putInt("ctn3", countv).apply();
			
		}
		selectedIndex=index;		
		// doInBackground writes the shared bitmap fields on a worker thread; onPostExecute runs on
		// the main thread and shows pipBitmap.
		new AsyncTask<Void, Void, Void>() { 
			
			@Override
			protected Void doInBackground(Void... params) {
				// currentBitmap takes the new background first, because scaleBitmapTo reads its
				// size and later shape picks rescale it.
				currentBitmap=inputBitmap;
								
				// loadImageSync blocks until the mask is decoded, which is why this runs off the
				// main thread.
				maskBitmap=imageLoader.loadImageSync(BackgroundAssets.pipMasks[index]);
				if(!blend){
					// The blur runs on the copy already scaled to the mask, so the radius applies
					// at mask resolution.
					blurManager=new com.enrique.stackblur.StackBlurManager(scaleBitmapTo(maskBitmap.getWidth(), maskBitmap.getHeight(),inputBitmap));
					blendedBitmap=blurManager.process(angle);
				}
				else
					blendedBitmap=scaleBitmapTo(maskBitmap.getWidth(), maskBitmap.getHeight(),inputBitmap);
				// The output has the mask's size; background pixels beyond it are clipped.
				pipBitmap = Bitmap.createBitmap(maskBitmap.getWidth(),maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				
				// cut the mask shape out of the background
				Canvas canvas = new Canvas(pipBitmap);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				// The background is drawn plain; the mask drawn after it with DST_OUT removes
				// destination pixels in proportion to the mask's alpha, so opaque mask areas
				// become transparent holes.
				canvas.drawBitmap(blendedBitmap, 0f, 0f, null);
				
				canvas.drawBitmap(maskBitmap, 0f, 0f, paint);
				paint.setXfermode(null);
				return null;
			}
			@Override
		    protected void onPostExecute(Void v) {
		        super.onPostExecute(v);
		        if(pipBitmap!=null){
		        	pipImage.setImageBitmap(pipBitmap);
		        }
		        else{
					Toast.makeText(SetBackground.this, "Try Again to create PIP!", Toast.LENGTH_SHORT).show();
				}
		    }
		
		}.execute();
		
	}
	/**
	 * If both arguments are the same panel it ends up visible, since VISIBLE is set last.
	 */
	void switchPanel(FrameLayout oldPanel,FrameLayout newPanel){
		oldPanel.setVisibility(View.GONE);
		newPanel.setVisibility(View.VISIBLE);
		activeLayout=newPanel;
	
	}
	
	/**
	 * Does nothing when newButton is already active; otherwise the arrow and white highlight move
	 * to the new tab and the old tab is tinted dark.
	 */
	void selectTab(ImageButton newButton,ImageView newArrow){
	
			if(newButton!=activeButton){		
				
				activeArrow.setVisibility(View.GONE);				
				newArrow.setVisibility(View.VISIBLE);
				newButton.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);				
				activeButton.getBackground().setColorFilter(Color.parseColor("#1F2534") , PorterDuff.Mode.SRC_ATOP);
						
				activeArrow=newArrow;
				activeButton=newButton;
			}
	
	}
	
	
	
	public String[] listAssets(String path) throws IOException {
		String[] list;		
			list = getAssets().list("invalidcaches/bg/" + path);
			for (int i=0; i<list.length; ++i)
			{
				list[i] = "assets://invalidcaches/bg/" + path + "/" + list[i];
			}
		
		return list;
	}
	
	// changes the title bar image for the selected tab
	void setTitleBackground(int resId){
		titlebar.setBackgroundResource(resId);
				
	}
	
	
	/**
	 * Every pick paints a new copy of blankBitmap, so a task still drawing the previous color keeps
	 * its own. The call below also advances the "ctn3" counter, so both counters grow per pick.
	 */
	public void applyColor(int index){
		blendEnabled=true;
		// Same seventh-count rule as applyBackground, on its own counter ctn6.
		int countv=prefs.getInt("ctn6", 0);
		if(countv>0){
			
			if(countv%7==0){
				if(application.isInterstitialLoaded()){
					
					application.showInterstitialAd();
					
				}
			}
		}
		countv++;
		prefs.edit().putInt("ctn6", countv).apply();
		blankBitmap = blankBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// eraseColor covers every pixel of the drawable with the chosen color, e.g. index 5 gives
		// #FFFFFF; index must lie within colorPic.
		blankBitmap.eraseColor(Color.parseColor(colorPic[index]));
		applyBackground(selectedIndex, blankBitmap,blendEnabled);
		
	}
	
	/**
	 * Changes the mask shape to index while keeping the current background, which is rescaled to
	 * the new mask and blurred again when blendEnabled is false.
	 */
	public void loadPipBackground(final int index){
		
		if(blendEnabled){
			// ctn4 counts only shape changes in blend mode and shows a loaded interstitial at
			// stored counts 6, 12, ...; rebuilds in blur mode leave it alone.
			int countv=prefs.getInt("ctn4", 0);
			if(countv>0){
				if(countv%6==0){
					if(application.isInterstitialLoaded()){
						application.showInterstitialAd();
					}
				}
			}
			countv++;
			prefs.edit().putInt("ctn4", countv).apply();
		}
		selectedIndex=index;
		// The frame overlay for the same index starts loading at once, before the masked image is
		// ready.
		imageLoader.displayImage(BackgroundAssets.pipFrames[index], mFrameIv);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
								
				maskBitmap=imageLoader.loadImageSync(BackgroundAssets.pipMasks[index]);
				pipBitmap = Bitmap.createBitmap(maskBitmap.getWidth(),maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				if(!blendEnabled){
					// scaleCurrentBitmap replaces currentBitmap with the scaled copy, so the
					// background stays at mask size for later rebuilds.
					blurManager=new com.enrique.stackblur.StackBlurManager(scaleCurrentBitmap(maskBitmap.getWidth(), maskBitmap.getHeight()));					
					blendedBitmap=blurManager.process(angle);
					
				}
				else{
					blendedBitmap=scaleCurrentBitmap(maskBitmap.getWidth(), maskBitmap.getHeight());
					
				}
				
				// cut the mask shape out of the background
				Canvas canvas = new Canvas(pipBitmap);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				canvas.drawBitmap(blendedBitmap, 0f, 0f, null);
				
				canvas.drawBitmap(maskBitmap, 0f, 0f, paint);
				paint.setXfermode(null);
						
				return null;
			}
			
			@Override
		    protected void onPostExecute(Void v) {
		        super.onPostExecute(v);
				if(pipBitmap!=null){
					pipImage.setImageBitmap(pipBitmap);
					pipImage.invalidate();
				}
				else{
					Toast.makeText(SetBackground.this, "Try Again to create PIP!", Toast.LENGTH_SHORT).show();
				}
		    }

		}.execute();
		
	}	
	/**
	 * Shows frame index in ivFrame over the composition; ctn5 uses the sixth-count rule but counts
	 * every frame pick.
	 */
	public void loadFrame(int index){
		
		int countv=prefs.getInt("ctn5", 0);
		if(countv>0){
			if(countv%6==0){
				if(application.isInterstitialLoaded()){
					application.showInterstitialAd();
				}
			}
		}
		countv++;
		prefs.edit().putInt("ctn5", countv).apply();
		imageLoader.displayImage(BackgroundAssets.frames[index], ivFrame);
	}
	
	/**
	 * index refers to assetPathArray as filled by the last category button. The texture loads
	 * synchronously on the calling thread and becomes currentBitmap, so later shape picks keep it.
	 */
	public void applyTexture(int index){
		blendEnabled=true;
		currentBitmap=imageLoader.loadImageSync(assetPathArray[index]);
		applyBackground(selectedIndex,currentBitmap,true);		
		
	}
	
	void setupLayouts(){
		// Touching the photo area or the text frame ends sticker editing; returning false lets the
		// touch reach other handlers.
		contentLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (selectedSticker != null) {
					selectedSticker.setInEdit(false);
				}
				return false;
			}
		});
		txtFrameLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (selectedSticker != null) {
					selectedSticker.setInEdit(false);
				}
				return false;
			}
		});
		
		sliderLayout.setLayoutParams(new LinearLayout.LayoutParams(MediaUtils.getScreenWidth(this), MediaUtils.screenWidth));
		// The content area is a screen-wide square, the size saveImage captures.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(MediaUtils.getScreenWidth(this), MediaUtils.getScreenWidth(this)));
		ViewGroup.LayoutParams colorParams = colorButton.getLayoutParams();
		
		// One LayoutParams object is shared by the five category buttons, each a square 2dp
		// smaller than MediaUtils.screenWidth.
		colorParams.width = MediaUtils.screenWidth-MediaUtils.dpToPx(2);
		colorParams.height = MediaUtils.screenWidth-MediaUtils.dpToPx(2);
		colorButton.setLayoutParams(colorParams);
		gradientButton.setLayoutParams(colorParams);
		materialButton.setLayoutParams(colorParams);
		textureButton.setLayoutParams(colorParams);
		patternButton.setLayoutParams(colorParams);
		
		ViewGroup.LayoutParams footerParams = pipButton.getLayoutParams();
		// Six footer tabs each take a sixth of the screen width, e.g. 1080px gives 180px squares,
		// and the button row below gets the same height.
		footerParams.width = MediaUtils.getScreenWidth(this)/6;
		footerParams.height = MediaUtils.getScreenWidth(this)/6;
		pipButton.setLayoutParams(footerParams);
		bgButton.setLayoutParams(footerParams);
		effectButton.setLayoutParams(footerParams);
		blurButton.setLayoutParams(footerParams);
		frameButton.setLayoutParams(footerParams);
		stickerButton.setLayoutParams(footerParams);	
		
		buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(MediaUtils.getScreenWidth(this), MediaUtils.getScreenWidth(this)/6));
		// Made once and reused by each SaveTask; not cancelable, so the user waits for the save.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Saving Your PIP...!");
	}
	
	/**
	 * Deletes the crop file and every file in the temp folder under currentPath; any exception is
	 * swallowed, so a failed cleanup does not change the save result.
	 */
	void cleanTempFiles(){
		try {
			String path = MediaUtils.currentPath + "/" + "crop_image.jpg";
			File file = new File(path);
			if (file.exists())
				file.delete();
			
			path = MediaUtils.currentPath + "/" + "temp";
			File directory = new File(path);
			if (directory.isDirectory()) {
				File[] files = directory.listFiles();
				// listFiles gives null when the folder cannot be read.
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						MediaUtils.deleteMediaFile(this, files[i],
								"image/*");
						files[i].delete();
					}
				}
			}
		} catch (Exception e) {
		}
	}	
	
	// instance state is intentionally not saved
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored.
		if (resultCode == RESULT_OK) {
			// edited photo result
			if (requestCode == effectsRequestCode) {
				// The effects screen hands back its image through the shared MediaUtils.thumbnail,
				// not through the Intent.
				if (MediaUtils.thumbnail != null) {
					movImage.setImageBitmap(MediaUtils.thumbnail);
					contentLayout.invalidate();
				} else {
					Toast.makeText(this, "Try Again to Edit Your Photo!", Toast.LENGTH_SHORT).show();
				}		
			}
			else if (requestCode==textRequestCode) {
				// data must carry a type extra: "text" comes with text, color and font extras, any
				// other type with an sturl image address for the loader.
				Bundle bundle = data.getExtras();
				if(bundle.getString("type").equals("text")){
					MediaUtils.preview = createTextBitmap(SetBackground.this, R.drawable.bb, bundle.getString("text"),bundle.getInt("color"),bundle.getString("font"));
					if(MediaUtils.preview==null){
						Toast.makeText(this, "Select Text Again!", Toast.LENGTH_SHORT).show();
					}

					else{
						addSticker();
					}
				}else{
					MediaUtils.preview = imageLoader.loadImageSync(bundle.getString("sturl"));
					if(MediaUtils.preview==null){
						Toast.makeText(this, "Select Stricker Again!", Toast.LENGTH_SHORT).show();
					}
					else{
						addSticker();
					}
				}
				
				// Cleared after use so no later sticker picks up this bitmap.
				MediaUtils.preview=null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			// Stickers leave edit state before the view is captured.
			if (selectedSticker != null) {
				selectedSticker.setInEdit(false);
			}
			SaveTask task = new SaveTask();
			task.execute();
		} 
		else if (v == colorButton) {
			// Category lists count as an open panel, so back returns to bgLayout.
			panelOpen=true;
			switchPanel(bgLayout,adpLayout);
			// Old item views are cleared before the adapter changes.
			listView.removeAllViews();
			listView.setAdapter(colorAdapter);
		} else if (v == gradientButton) {
			panelOpen=true;
			// Reset to null first: if listing fails, the adapter gets null rather than the
			// previous category's paths.
			assetPathArray=null;
			
			try {
				assetPathArray=listAssets("gradient");
			} catch (Exception e) {
				
			}
			activeAdapter = new BackgroundTextureAdapter(this,
					assetPathArray,imageLoader);
			
			switchPanel(bgLayout,adpLayout);
			listView.removeAllViews();
			listView.setAdapter(activeAdapter);
		} else if (v == materialButton) {
			panelOpen=true;
			assetPathArray=null;
			try {
				assetPathArray=listAssets("material");
				
			} catch (Exception e) {
				
			}
			activeAdapter = new BackgroundTextureAdapter(this,
					assetPathArray,imageLoader);
			
			switchPanel(bgLayout,adpLayout);
			listView.removeAllViews();
			listView.setAdapter(activeAdapter);
		} else if (v == textureButton) {
			panelOpen=true;
			assetPathArray=null;
			try {
				assetPathArray=listAssets("texture");
				
			} catch (Exception e) {
				
			}
			activeAdapter = new BackgroundTextureAdapter(this,
					assetPathArray,imageLoader);
			
			switchPanel(bgLayout,adpLayout);
			listView.removeAllViews();
			listView.setAdapter(activeAdapter);
		} else if (v == patternButton) {
			panelOpen=true;
			assetPathArray=null;
			try {
				assetPathArray=listAssets("pattern");
				
			} catch (Exception e) {
				
			}
			activeAdapter = new BackgroundTextureAdapter(this,
					assetPathArray,imageLoader);
			
			switchPanel(bgLayout,adpLayout);
			listView.removeAllViews();
			listView.setAdapter(activeAdapter);
		} 
		else if (v == pipButton) {
			setTitleBackground(R.drawable.pipselect);
			// Main tabs clear panelOpen and replace whichever panel is active.
			panelOpen=false;
			selectTab(pipButton,ar_pip);
			switchPanel(activeLayout,adpLayout);
			listView.removeAllViews();
			listView.setAdapter(pipAdapter);
		} else if (v == bgButton) {
			setTitleBackground(R.drawable.background);
			panelOpen=false;
			selectTab(bgButton,ar_bg);
			switchPanel(activeLayout,bgLayout);
			
		} else if (v == effectButton) {
			// Effects opens its own screen and leaves the tab selection unchanged.
			panelOpen=false;
			Intent intent = new Intent(this, EffectsActivity.class);
			// The effects screen reports back through MediaUtils.thumbnail under effectsRequestCode.
			startActivityForResult(intent,effectsRequestCode);
			
		} else if (v == blurButton) {
			setTitleBackground(R.drawable.blur);
			panelOpen=false;
			selectTab(blurButton, ar_blur);
			switchPanel(activeLayout,blurLayout);
			// Blur restarts from sourceBitmap, not from the last texture or color, and passing
			// false switches to blur mode.
			applyBackground(selectedIndex,sourceBitmap,false);
		} else if (v == frameButton) {
			setTitleBackground(R.drawable.frame);
			panelOpen=false;
			selectTab(frameButton, ar_frame);
			switchPanel(activeLayout,adpLayout);
			listView.removeAllViews();
			listView.setAdapter(frameAdapter);
		}
		else if (v == stickerButton) {
			panelOpen=false;
			Intent intent = new Intent(this, TextStrickerActivity.class);
			// Text and sticker picks come back under textRequestCode.
			startActivityForResult(intent,textRequestCode);
		}
	}
	
	/**
	 * Writes the composed view to disk on the UI thread, which owns the view, and removes temp
	 * files in the background, then opens the preview once the media scan finishes.
	 */
	class SaveTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Carries saveImage's result from onPreExecute to doInBackground.
		 */
		boolean saved;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
			saved = saveImage();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Only file cleanup runs on the worker thread.
			cleanTempFiles();
			return saved;
		}

		@Override
	    protected void onPostExecute(Boolean result) {
	        super.onPostExecute(result);
	        progressDialog.dismiss();
	        if (!result) {
	        	Toast.makeText(SetBackground.this, "Try Again to save PIP!", Toast.LENGTH_SHORT).show();
	        	return;
	        }
	        // The preview opens from the scan callback, after the media store knows the new file;
	        // this screen finishes before starting it.
	        MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { savedPath },
					null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Intent i = new Intent(getApplicationContext(),
									PreviewActivity.class);
							i.putExtra("imagePath", savedPath);
							finish();
							startActivity(i);							
						}
					});
	    }
	}	
	
	
}
