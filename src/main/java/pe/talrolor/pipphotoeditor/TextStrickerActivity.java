/*
 * Builds a screen for writing a styled text label or picking a sticker, and returns the choice to
 * the caller as an activity result. onCreate finds the views, builds font and sticker asset paths,
 * and attaches FontAdapter, TextColorAdapter and a sticker pager. Those call back into selectFont,
 * selectColor and the picker listener, which restyle editText. A global layout listener sizes the
 * bottom panel from the keyboard height, and the bottom buttons switch panels. returnText or
 * returnSticker packs the result and finishes.
 */
package pe.talrolor.pipphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

import pe.talrolor.pipphotoeditor.adapters.EditorPagerAdapter;
import pe.talrolor.pipphotoeditor.views.MobEditView;

public class TextStrickerActivity extends AppCompatActivity implements View.OnClickListener, com.onegravity.colorpicker.ColorPickerListener
{

    /**
     * -1 means no font has been picked, and returnText then sends a default path instead of
     * indexing fontPaths.
     */
    int fontIndex =-1;
    private LinearLayout mainLayout, contentLayout;
    private LinearLayout topLayout;
    private ImageView titleImage;
    private Button doneButton;
    private MobEditView editText;
    private ImageButton keyboardButton, fontsButton, textColorButton, stickerButton;

    private LinearLayout fontsLayout, textColorLayout, stickerLayout;
    FrameLayout bottomLayout;

    SharedPreferences prefs;
    private LinearLayout currentLayout;

    private RecyclerView colorRecycler, fontRecycler;
    ViewPager viewPager;

    private void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void initViews()
    {
        // The ad unit id comes from the iid string resource.
        interstitialAd = new InterstitialAd(this);
        String iid = getResources().getString(R.string.iid);
        interstitialAd.setAdUnitId(iid);

        // Each time the listener's onAdClosed() fires, another request is issued.
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                loadInterstitial();
            }
        });

        // First request, so an ad may already be loaded by the first showInterstitial call.
        loadInterstitial();

        contentLayout = (LinearLayout) findViewById(R.id.content);

        mainLayout = (LinearLayout) findViewById(R.id.laymain);

        bottomLayout = (FrameLayout) findViewById(R.id.lay_bottam);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        topLayout = (LinearLayout) findViewById(R.id.top);
        titleImage = (ImageView) findViewById(R.id.titlebar);
        doneButton = (Button) findViewById(R.id.done);

        editText = (MobEditView) findViewById(R.id.txtText);

        keyboardButton = (ImageButton) findViewById(R.id.keyboard);
        fontsButton = (ImageButton) findViewById(R.id.fonts);
        textColorButton = (ImageButton) findViewById(R.id.textcolor);
        stickerButton = (ImageButton) findViewById(R.id.stricker);


        fontsLayout = (LinearLayout) findViewById(R.id.lay_adp);

        colorRecycler = (RecyclerView) findViewById(R.id.my_recycler_color);

        fontRecycler = (RecyclerView) findViewById(R.id.my_recycler);


        textColorLayout = (LinearLayout) findViewById(R.id.lay_font_color);
        stickerLayout = (LinearLayout) findViewById(R.id.lay_stricker);
        // Two columns of font samples and seven columns of colors. The seven matches
        // TextColorAdapter's card width of screen width divided by 7.
        fontRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        colorRecycler.setLayoutManager(new GridLayoutManager(this, 7));
        doneButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        fontsButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        currentLayout = stickerLayout;

    }

    private String[] loadStickerPaths() throws IOException
    {
        // AssetManager.list returns the names directly under the folder. Each name is treated as a
        // subfolder holding an image named after itself.
        String[] paths = getAssets().list("invalidcaches/st");
        for(int i=0; i<paths.length;i++)
        {
            // A folder named abc becomes invalidcaches/st/abc/abc_01.png.
            paths[i]="invalidcaches/st/" + paths[i]+"/"+ paths[i]+"_01.png";
        }
        return paths;
    }

    private String[] loadFontPaths() throws IOException
    {
        // Only the number of entries under fonts is used, and their names are overwritten.
        String[] paths = getAssets().list("fonts");
        for(int number=1, index=0; index<paths.length; index++, number++)
        {
            // With three entries, indexes 0 to 2 become fonts/font1.ttf to fonts/font3.ttf,
            // whatever the listing order. The paths name real files only if the folder holds
            // font1.ttf, font2.ttf and so on.
            paths[index]="fonts/font" + number+".ttf";
        }
        return paths;
    }

    String[] fontPaths;
    String[] stickerPaths;
    FontAdapter fontAdapter;
    TextColorAdapter textColorAdapter;


    /**
     * Current text color, which returnText reads. The value 0 is treated there as not set.
     */
    int textColor;

    @Override
    public void onDialogClosed()
    {

    }

    @Override
    public void onColorChanged(int color)
    {

        // Applied right away so the text follows the picker, and kept in textColor for returnText.
        editText.setTextColor(color);
        textColor = color;

    }

    public void hideKeyboard(Activity activity)
    {
        try
        {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus. The exception that follows is
            // caught and logged, not thrown.
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e)
        {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }


    public void returnSticker(String stickerPath)
    {

        Bundle conData = new Bundle();
        // type marks this as a sticker result, as against the text result built by returnText, and
        // sturl carries the chosen path.
        conData.putString("type", "stricker");
        conData.putString("sturl", stickerPath);

        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(Activity.RESULT_OK, intent);
        // finish hands the result set above back to the activity that started this one.
        finish();

    }

    // Select Font Type Action
    public void selectFont(int index)
    {
        fontIndex = index;
        // fontIndex is kept so returnText can send the same path. Typeface.createFromAsset throws
        // if the path does not name a readable font.
        Typeface type = Typeface.createFromAsset(getAssets(), fontPaths[index]);
        editText.setTypeface(type);

        // Counts picks across launches in this activity's preferences. The check runs before the
        // increment, so starting from 0 an ad is tried on the 5th, 9th, 13th pick and so on.
        int cnt = prefs.getInt("ctn1", 0);
        if (cnt > 0 && cnt % 4 == 0)
            showInterstitial();
        cnt++;
        prefs.edit().putInt("ctn1", cnt).apply();
    }

    public void selectColor(int index)
    {
        // Same counting with a period of 5 under its own key: the 6th, 11th, 16th color pick tries
        // to show an ad.
        int cnt = prefs.getInt("ctn2", 0);
        if (cnt > 0 && cnt % 5 == 0)
            showInterstitial();
        cnt++;
        prefs.edit().putInt("ctn2", cnt).apply();

        // Index 0 is the picker cell drawn by TextColorAdapter, so it opens the dialog instead of
        // parsing presetColors[0].
        if (index == 0)
        {
            // The id returned by show is kept so onCreate can attach this activity as listener
            // again after recreation.
            colorDialogId = new com.onegravity.colorpicker.ColorPickerDialog(TextStrickerActivity.this, colorDialogColor, true).show();
            com.onegravity.colorpicker.SetColorPickerListenerEvent.setListener(colorDialogId, this);
            return;
        }
        else
        {
            // The index lines up with the tapped swatch because TextColorAdapter was built from
            // this same array.
            textColor = Color.parseColor(presetColors[index]);
            editText.setTextColor(textColor);
        }
    }


    /**
     * The order sets the grid: entry 0 is the picker cell, and the rest fill rows of seven.
     */
    String[] presetColors = {
            "00FFFFFF",
            "#90A4AE", "#78909C", "#607D8B", "#546E7A", "#455A64", "#FFFFFF", "#FAFAFA", "#F2EDED", "#E6DFDF", "#D6D2D2",
            "#b71c1c", "#c62828", "#d32f2f", "#e53935", "#f44336", "#880E4F", "#AD1457", "#C2185B", "#D81B60", "#E91E63",
            "#311B92", "#4527A0", "#512DA8", "#5E35B1",
            "#673AB7", "#1A237E", "#283593", "#303F9F", "#3949AB", "#3F51B5", "#0D47A1", "#1565C0", "#1976D2",
            "#1E88E5", "#2196F3", "#01579B", "#0277BD", "#0288D1", "#039BE5", "#03A9F4", "#006064", "#00838F",
            "#0097A7", "#00ACC1", "#00BCD4", "#004D40", "#00695C", "#00796B", "#00897B", "#009688", "#1B5E20",
            "#2E7D32", "#388E3C", "#43A047", "#4CAF50", "#BF360C", "#D84315", "#E64A19", "#F4511E", "#FF5711",
            "#E65100", "#EF6C00", "#F57C00", "#FB8C00", "#FF9800", "#FF6F00", "#FF8F00", "#FFA000", "#FFB300",
            "#FFC107", "#F57F17", "#F9A825", "#FBC02D", "#FDD835", "#FFEB3B"};

    /**
     * -1 until a picker dialog has been shown. It is saved and restored with the activity state.
     */
    private int colorDialogId = -1;
    /**
     * Initial color handed to the picker, kept across recreation together with the dialog id.
     */
    private int colorDialogColor = 0x88000088;

    /**
     * Largest height gap seen so far between the root view and the visible window frame. It stays
     * 0 until a gap above 0 has been measured.
     */
    int keyboardHeight = 0;
    /**
     * Resolved from the theme in onCreate. It is used to size the bottom panel before any keyboard
     * height is known.
     */
    int actionBarHeight = 0;

    public int setupKeyboardListener()
    {
        final View decorView = getWindow().getDecorView();

        // Sizes the bottom panel to the keyboard height once it is known
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                int screenHeight = decorView.getRootView().getHeight();
                // The gap counts everything outside the visible frame. With the keyboard up it is
                // mostly the keyboard, but system bars count too.
                int heightDifference = screenHeight - (r.bottom - r.top);

                // Only growth is recorded, so the panel keeps the keyboard's size after it closes.
                // A 1920 px root with a visible height of 1100 gives 820, and the panel becomes
                // 820 px and stays so when the gap shrinks.
                if (heightDifference > keyboardHeight)
                {

                    keyboardHeight = screenHeight - (r.bottom - r.top);
                    bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(MediaUtils.getScreenWidth(TextStrickerActivity.this), keyboardHeight));

                }
                else
                {
                    // Already at that height: setting it again would ask for another layout pass.
                    if (keyboardHeight != 0 || bottomLayout.getLayoutParams().height == (screenHeight - actionBarHeight) / 2)
                    {
                        return;
                    }
                    // Before any gap is recorded, the panel takes half the height left after the
                    // action bar. A 1920 px root and a 168 px action bar give 876 px.
                    bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(MediaUtils.getScreenWidth(TextStrickerActivity.this), ((screenHeight - actionBarHeight) / 2)));
                }
                bottomLayout.invalidate();
            }
        });
        // This runs before any layout pass, so it returns the field's current value (0 when called
        // from onCreate). The listener updates the field later.
        return keyboardHeight;
    }

    private InterstitialAd interstitialAd;

    void showInterstitial()
    {
        // If no ad is ready, this only starts a load, and the ad is not shown later by this call.
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
            return;
        }
        loadInterstitial();
    }

    protected void loadInterstitial()
    {
        // No new request is made while one is in flight or an ad is waiting, so repeated calls do
        // not pile up.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded())
        {

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        }
    }

    public void returnText()
    {

        Bundle conData = new Bundle();
        conData.putString("type", "text");
        // font/sego.ttf is sent when no font was picked.
        String path = fontIndex == -1 ? "font/sego.ttf" : fontPaths[fontIndex];
        conData.putString("font", path);
        // 0 is also fully transparent black, so a picked color of exactly 0 is sent as white.
        if (textColor == 0)
            textColor = Color.WHITE;
        conData.putInt("color", textColor);
        String str = editText.getText().toString();
        // Leading and trailing spaces are dropped. Text that is all spaces is returned as an empty
        // string.
        str = str.trim();
        conData.putString("text", str);

        Intent intent = new Intent();
        intent.putExtras(conData);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    public void onClick(View view)
    {

        if (view == doneButton)
        {
            hideKeyboard(this);
            returnText();
        }
        else if (view == keyboardButton)
        {
            // Keyboard mode hides all three panels so the keyboard takes the bottom area.
            // currentLayout is left as it was.
            showKeyboard();

            textColorLayout.setVisibility(View.GONE);
            fontsLayout.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);

            // Each branch gives the tapped button its alternate drawable and resets the other
            // three to their standard ones.
            keyboardButton.setBackgroundResource(R.drawable.keyborardp);
            fontsButton.setBackgroundResource(R.drawable.txtchangefont);
            textColorButton.setBackgroundResource(R.drawable.textcolor);
            stickerButton.setBackgroundResource(R.drawable.emoji);

        }
        else if (view == fontsButton)
        {
            hideKeyboard(this);

            textColorLayout.setVisibility(View.GONE);
            fontsLayout.setVisibility(View.VISIBLE);
            stickerLayout.setVisibility(View.GONE);

            currentLayout = fontsLayout;

            // Old child views are cleared and the adapter is set again, so the font list is
            // rebuilt each time this panel opens.
            fontRecycler.removeAllViews();
            fontRecycler.setAdapter(fontAdapter);

            keyboardButton.setBackgroundResource(R.drawable.keyborard);
            fontsButton.setBackgroundResource(R.drawable.txtchangefontp);
            textColorButton.setBackgroundResource(R.drawable.textcolor);
            stickerButton.setBackgroundResource(R.drawable.emoji);
        }
        else if (view == textColorButton)
        {
            hideKeyboard(this);

            textColorLayout.setVisibility(View.VISIBLE);
            fontsLayout.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            currentLayout = textColorLayout;

            keyboardButton.setBackgroundResource(R.drawable.keyborard);
            fontsButton.setBackgroundResource(R.drawable.txtchangefont);
            textColorButton.setBackgroundResource(R.drawable.textcolorp);
            stickerButton.setBackgroundResource(R.drawable.emoji);
            colorRecycler.setAdapter(textColorAdapter);

        }
        else if (view == stickerButton)
        {
            textColorLayout.setVisibility(View.GONE);
            fontsLayout.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.VISIBLE);
            currentLayout = stickerLayout;
            // This branch hides the keyboard after switching panels, while the other panel
            // branches hide it first.
            hideKeyboard(this);
            keyboardButton.setBackgroundResource(R.drawable.keyborard);
            fontsButton.setBackgroundResource(R.drawable.txtchangefont);
            textColorButton.setBackgroundResource(R.drawable.textcolor);
            stickerButton.setBackgroundResource(R.drawable.emojip);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the picker state written in onSaveInstanceState before any views are built.
        if (savedInstanceState != null)
        {
            colorDialogId = savedInstanceState.getInt("mDialogId");
            colorDialogColor = savedInstanceState.getInt("mBackgroundColor");
        }

        setContentView(R.layout.activity_text_stricker);
        prefs = getPreferences(MODE_PRIVATE);

        // Get the action bar height
        TypedValue tv = new TypedValue();
        // Honeycomb and later resolve the platform actionBarSize attribute, and older versions use
        // the app's own attribute. If neither resolves, actionBarHeight stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        }
        else
        {
            if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
        }

        if (colorDialogId != -1)
        {
            // A picker dialog that survived recreation still needs this new instance as its
            // listener.
            com.onegravity.colorpicker.SetColorPickerListenerEvent.setListener(colorDialogId, this);
        }

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // initViews must run first, because showKeyboard and setupKeyboardListener use editText,
        // mainLayout and bottomLayout found there.
        initViews();
        showKeyboard();
        keyboardHeight = setupKeyboardListener();
        textColor = Color.WHITE;

        // Both asset listings can throw IOException. If one does, the field it would set and every
        // field set after it in this block stay null, and onCreate continues.
        try
        {
            fontPaths = loadFontPaths();
            stickerPaths = loadStickerPaths();
            fontAdapter = new FontAdapter(this, fontPaths);
        }
        catch (Exception e)
        {

        }
        // Built from presetColors, the array selectColor indexes, so tapped positions and colors
        // line up.
        textColorAdapter = new TextColorAdapter(this, presetColors);

        fontRecycler.setAdapter(fontAdapter);
        // The pager receives the sticker paths built above along with this activity.
        viewPager.setAdapter(new EditorPagerAdapter(getSupportFragmentManager(), stickerPaths, this));
        tabs.setViewPager(viewPager);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated screen keeps the picker's id and color.
        outState.putInt("mDialogId", colorDialogId);
        outState.putInt("mBackgroundColor", colorDialogColor);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        showInterstitial();
    }

}
