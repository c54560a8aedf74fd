/*
 * Runs the photo editor screen: a photo decoded from the intent's data path sits in a square layer
 * stack with a frame background, a movable pack image and StickerView children for stickers and
 * text, and the composite of that layout is written to a JPEG. Tool buttons fill one shared
 * horizontal list or open a text, blur or adjust panel, and editState (0 idle, 1 text, 2 blur, 3
 * adjust) decides what the toolbar save item, the home item and the back key do. Each of the three
 * layers has its own GPUImageView; applyMainFilter, applyPackFilter and applyBackgroundFilter
 * rebuild a filter group from that layer's adjustment fields plus the shared effectName and copy
 * the rendered bitmap into the visible ImageView. dispatchTouchEvent hit-tests stickers before
 * normal dispatch to select, raise or reopen them for editing. Saving captures the photo layout's
 * drawing cache on the main thread, registers the file with MediaStore and opens SaveActivity.
 */
package com.velvezo.sixpack.abs.photoeditor.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.velvezo.sixpack.abs.photoeditor.R;
import com.velvezo.sixpack.abs.photoeditor.splash.activity.Splash_Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import me.grantland.widget.AutofitTextView;

import unnamed.AppUtils;
import unnamed.AssetAdapter;
import unnamed.BaseActivity;
import unnamed.BitmapLoader;
import unnamed.BitmapUtils;
import unnamed.BlurUtils;
import unnamed.ColorAdapter;
import androidx.core.content.ContextCompat;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import unnamed.EffectAdapter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import unnamed.FontAdapter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import unnamed.MultiTouchListener;
import unnamed.ScreenUtils;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import unnamed.StickerAdapter;
import unnamed.StickerColorAdapter;
import unnamed.StickerView;
import androidx.appcompat.app.ActionBar;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class EditActivity extends BaseActivity {

    /**
     * Result of the latest blur pass, or sourceBitmap itself right after entering blur mode;
     * saving in blur mode puts it on mainGpu and photoOverlay. BlurTask assigns it from its
     * background thread.
     */
    public Bitmap previewBitmap;
    /**
     * The decoded photo, scaled down to the screen width when wider; it feeds mainGpu,
     * photoOverlay and every blur pass, and each blur pass starts again from this bitmap rather
     * than from the last preview.
     */
    public Bitmap sourceBitmap;
    /**
     * A second decode of the same file that is never scaled; applyMainFilter renders its output
     * from this bitmap.
     */
    public Bitmap fullBitmap;
    /**
     * Shape used by BlurTask to cut the spot that is drawn back over the blurred photo; onCreate
     * scales it to a square two fifths of the screen width, and blurAt uses its half size to
     * center that spot on the touch.
     */
    public Bitmap maskBitmap;
    /**
     * Set on ACTION_DOWN when the touch hit any part of a sticker, and read on ACTION_UP to decide
     * whether focus is cleared from all stickers.
     */
    public boolean stickerTouched;
    /**
     * The sticker color palette last set on assetList; ACTION_UP compares the list's adapter with
     * it so a tap on the palette keeps the chosen sticker focused.
     */
    public StickerColorAdapter colorAdapter;
    /**
     * Hex color string last passed to applyTextStyle; copied onto the text sticker when the text
     * panel is saved.
     */
    public String textColor;
    public EditText textInput;
    public EffectAdapter effectAdapter;
    /**
     * Asset path of the font last passed to applyTextStyle; copied onto the text sticker when the
     * text panel is saved.
     */
    public String textFont;
    /**
     * Adapter for the backgrounds or pack list; replaced each time loadBackgrounds or loadSixpacks
     * runs, and setupAssetClick must run after it is set because it registers on this field.
     */
    public AssetAdapter assetAdapter;
    public StickerAdapter stickerAdapter;
    /**
     * The three GPU views hold the photo, the pack image and the background as filter inputs; the
     * visible ImageViews show bitmaps copied out of them after each filter rebuild.
     */
    public GPUImageView mainGpu;
    public GPUImageView packGpu;
    public GPUImageView backgroundGpu;
    public LinearLayout frameButton;
    public ImageView frameIcon;
    public TextView frameLabel;
    public LinearLayout packButton;
    public ImageView packIcon;
    public TextView packLabel;
    public LinearLayout textButton;
    public ImageView textIcon;
    public TextView textLabel;
    public LinearLayout stickerButton;
    public ImageView stickerIcon;
    public TextView stickerLabel;
    public LinearLayout effectButton;
    public ImageView effectIcon;
    public TextView effectLabel;
    public LinearLayout adjustButton;
    public ImageView adjustIcon;
    public TextView adjustLabel;
    public LinearLayout blurToolButton;
    public ImageView blurToolIcon;
    public TextView blurToolLabel;
    public LinearLayout cutButton;
    public ImageView cutIcon;
    public TextView cutLabel;
    public ImageView alignButton;
    public ImageView fontButton;
    public ImageView textEditButton;
    public ImageView colorButton;
    public ImageView blurButton;
    public LinearLayout contrastButton;
    public LinearLayout exposureButton;
    public LinearLayout highlightButton;
    public LinearLayout shadowButton;
    public LinearLayout sharpenButton;
    public LinearLayout temperatureButton;
    public LinearLayout vignetteButton;
    public ImageView circleButton;
    /**
     * Visible background layer; it shows backgroundGpu's rendered bitmap after
     * applyBackgroundFilter and the plain asset after setBackgroundImage.
     */
    public ImageView frameImage;
    public ImageView photoImage;
    /**
     * The photo layer the user sees and drags; its bitmap is replaced by every main filter
     * rebuild, a saved blur and a cut result.
     */
    public ImageView photoOverlay;
    /**
     * Visible pack layer; draggable while the pack radio is checked, and it shows packGpu's
     * rendered bitmap after applyPackFilter.
     */
    public ImageView packImage;
    /**
     * Touch point handed to blurAt, which shifts it to the mask's top-left corner and clamps it
     * before starting BlurTask.
     */
    public int blurX;
    public int blurY;
    /**
     * Text of the sticker being made or edited; set by applyTextStyle and read back from textView
     * when the text panel is saved.
     */
    public String textContent;
    /**
     * Time of the first tap on a sticker's content; a second tap within 300 ms, while
     * doubleTapPending is set, opens a text sticker for editing.
     */
    public long lastTapTime;
    public TextView titleView;
    /**
     * Shared list of folder-prefixed asset paths for whichever panel loaded last; each loader
     * overwrites it, and loadEffects reads it from a layout callback that runs after the load call
     * returns.
     */
    public String[] assetNames;
    public TextView sliderValueLabel;
    /**
     * Font asset paths from loadFonts, prefixed with fonts/ in place.
     */
    public String[] fontNames;
    public HorizontalScrollView changeScroll;
    public HorizontalScrollView controlScroll;
    /**
     * True while SaveImageTask runs, from onPreExecute until onPostExecute has written the file.
     */
    public boolean loading;
    public int toolbarColor;
    /**
     * Screen width from ScreenUtils; it sizes the square photo area, the scaled photo, the blur
     * mask and new stickers.
     */
    public int screenSize;
    /**
     * Only read in readIntent, where it is still null and so falls back to the editphoto string.
     */
    public String toolbarTitle;
    /**
     * The pack, image and background radios choose the layer that effects, slider values and
     * dragging act on; checkedLayerValue falls back to the image value when neither pack nor
     * background is checked.
     */
    public RadioButton packRadio;
    public int accentColor;
    public RadioButton imageRadio;
    /**
     * Toolbar save item, assigned in onCreateOptionsMenu; its icon is swapped to downloadIcon
     * while a text, blur or adjust panel is open and back to saveIcon on leaving it.
     */
    public MenuItem saveItem;
    public RadioButton backgroundRadio;
    /**
     * Icon shown on saveItem while a panel is open; tinted with accentColor in onCreate.
     */
    public Drawable downloadIcon;
    /**
     * Asset path of the current pack image; setPackImage replaces it.
     */
    public String packImagePath;
    /**
     * Icon shown on saveItem in the idle state; built from the same drawable and tint as
     * downloadIcon.
     */
    public Drawable saveIcon;
    /**
     * Asset path of the current frame background; setBackgroundImage replaces it.
     */
    public String backgroundPath;
    /**
     * Toolbar title captured when the adjust panel opens; it is put back when the panel closes
     * and, compared with "Effects", decides whether the background radio stays visible.
     */
    public String panelTitle;
    public ImageView exposureIcon;
    public ImageView contrastIcon;
    public ImageView sharpenIcon;
    public ImageView temperatureIcon;
    public ImageView highlightIcon;
    public ImageView shadowIcon;
    public ImageView vignetteIcon;
    /**
     * Interstitial created in initAds, loaded in onCreate and after each dismissal, and shown
     * after a successful save.
     */
    public InterstitialAd interstitialAd;
    public LinearLayout textPanel;
    public LinearLayout fontPanel;
    public LinearLayout colorPanel;
    public LinearLayout circlePanel;
    public LinearLayout alignPanel;
    public RelativeLayout blurLayout;
    public RelativeLayout photoLayout;
    public RelativeLayout sliderLayout;
    public RelativeLayout textLayout;
    public RecyclerView assetList;
    public RecyclerView fontList;
    public AutofitTextView textView;
    /**
     * False while a BlurTask runs so blurAt drops further touches; at most one blur is in flight
     * at a time.
     */
    public boolean blurReady;
    /**
     * Path returned by saveCanvasToFile; empty when the save failed.
     */
    public String savedPath;
    public SeekBar sliderBar;
    /**
     * Adjustment values are kept per layer: plain names for the photo, pack* for the pack image,
     * background* for the frame. Exposure and temperature start at 6, their neutral point, and the
     * others at 0; a value at neutral adds no filter.
     */
    public int contrast = 0;
    public int packContrast = 0;
    public int backgroundContrast = 0;
    public int exposure = 6;
    public int packExposure = 6;
    public int backgroundExposure = 6;
    /**
     * Asset path of the chosen lookup effect, one field for all three layers; a name containing
     * thumb_effect_00001 means no lookup filter is added.
     */
    public String effectName = "thumb_effect_00001";
    public boolean doubleTapPending = false;
    public int highlight = 0;
    public int packHighlight = 0;
    public int backgroundHighlight = 0;
    /**
     * 0 idle, 1 text panel, 2 blur, 3 adjust; menu items and the back key branch on it.
     */
    public int editState = 0;
    /**
     * Colors offered for text and for recolorable stickers; each entry must be a string
     * Color.parseColor accepts.
     */
    public String[] colorPalette = {"#ffffff", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa", "#c3e2cc",
            "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200", "#8b00cc",
            "#cc008b", "#a3cc00"};
    /**
     * Snapshot of every adjustment value, taken when the adjust panel is saved; leaving the panel
     * any other way copies these back and re-renders all three layers, discarding slider moves
     * made since.
     */
    public int savedContrast = 0;
    public int savedExposure = 6;
    public int savedHighlight = 0;
    public int savedShadow = 0;
    public int savedSharpen = 0;
    public int savedTemperature = 6;
    public int savedVignette = 0;
    public int savedPackContrast = 0;
    public int savedPackExposure = 6;
    public int savedPackHighlight = 0;
    public int savedPackShadow = 0;
    public int savedPackSharpen = 0;
    public int savedPackTemperature = 6;
    public int savedPackVignette = 0;
    public int savedBgContrast = 0;
    public int savedBgExposure = 6;
    public int savedBgHighlight = 0;
    public int savedBgShadow = 0;
    public int savedBgSharpen = 0;
    public int savedBgTemperature = 6;
    public int savedBgVignette = 0;
    public int shadow = 0;
    public int packShadow = 0;
    public int backgroundShadow = 0;
    public int sharpen = 0;
    public int packSharpen = 0;
    public int backgroundSharpen = 0;
    public int temperature = 6;
    public int packTemperature = 6;
    public int backgroundTemperature = 6;
    /**
     * Which adjustment the slider edits: 1 exposure, 2 contrast, 3 sharpen, 4 highlight, 5 shadow,
     * 6 temperature, 7 vignette, 0 none.
     */
    public int adjustMode = 0;
    public int vignette = 0;
    public int packVignette = 0;
    public int backgroundVignette = 0;

    /**
     * Builds the screen in a fixed order: toolbar and colors, then the photo, then layers, panels
     * and listeners, ending with the frames panel selected. Listeners may refer to views found
     * later in this method because they only run after onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Window window = getWindow();
        // The status bar color only takes effect with translucency cleared and system bar
        // backgrounds drawn by the window; the light flag asks for dark status icons on the white
        // bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Initialize ads first
        initAds();
        // Starts loading the interstitial now so it can be ready by the time a save finishes.
        loadAdIfNeeded();

        Intent intent = getIntent();
        // readIntent must run before the icons below are tinted, since it sets accentColor, and it
        // finds titleView, which the click handlers use.
        readIntent(intent);
        screenSize = ScreenUtils.getScreenWidth(this);
        // The intent's data Uri must carry a file path. The same file is decoded twice:
        // sourceBitmap is scaled for display and editing, fullBitmap is kept as decoded for
        // applyMainFilter.
        sourceBitmap = BitmapLoader.decodeFile(this, new int[]{1440, 1440}, new File(intent.getData().getPath()).getAbsolutePath());
        fullBitmap = BitmapLoader.decodeFile(this, new int[]{1440, 1440}, new File(intent.getData().getPath()).getAbsolutePath());
        if (sourceBitmap != null) {
            // Wider photos are scaled to the screen width keeping the aspect ratio, multiplying
            // before dividing to stay in integers: 1440x1080 on a 1080-wide screen becomes
            // 1080x810.
            if (sourceBitmap.getWidth() > screenSize)
                sourceBitmap = BitmapUtils.scale(sourceBitmap, screenSize, sourceBitmap.getHeight() * screenSize / sourceBitmap.getWidth());
        } else {
            try {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the decode returns null, nothing is set up and the editor closes.
            finish();
            return;
        }
        downloadIcon = ContextCompat.getDrawable(this, R.drawable.ic_download);
        // mutate gives each icon its own drawable state, so the color filter does not reach other
        // users of the same resource.
        downloadIcon.mutate();
        downloadIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        saveIcon = ContextCompat.getDrawable(this, R.drawable.ic_download);
        saveIcon.mutate();
        saveIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);

        photoLayout = (RelativeLayout) findViewById(R.id.rlphoto);
        // Square photo area
        RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(screenSize, screenSize);
        wrapParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoLayout.setLayoutParams(wrapParams);

        mainGpu = (GPUImageView) findViewById(R.id.gpuview);
        packGpu = (GPUImageView) findViewById(R.id.gpuBike);
        backgroundGpu = (GPUImageView) findViewById(R.id.gpuBackground);
        // mainGpu gets the scaled photo, and photoOverlay shows the same bitmap until a filter
        // output replaces it.
        mainGpu.setImage(sourceBitmap);
        photoImage = (ImageView) findViewById(R.id.ivphoto);
        photoOverlay = (ImageView) findViewById(R.id.ivphoto1);  // GPU output overlay
        packImage = (ImageView) findViewById(R.id.ivBike);
        photoOverlay.setImageBitmap(sourceBitmap);
        // Starting pack and background assets, in the same folder-prefixed form that the asset
        // lists pass to setPackImage and setBackgroundImage.
        packImagePath = "sixpacks/a1.png";
        packImage.setImageBitmap(BitmapLoader.decodeAsset(this, new int[]{400, 400}, packImagePath));
        // The same asset is decoded twice: once for the visible ImageView, and once as input for
        // packGpu so filters can be rendered off-screen.
        packGpu.setImage(BitmapLoader.decodeAsset(this, new int[]{400, 400}, packImagePath));

        photoOverlay.setOnTouchListener(new MultiTouchListener());
        // At start only the photo overlay responds to drag gestures. The radio listeners below
        // move the single MultiTouchListener between the photo and the pack layer, so only one of
        // them can be moved at a time.
        packImage.setOnTouchListener(null);
        // The mask ends up a square two fifths of the screen width, e.g. 432x432 on a 1080-wide
        // screen.
        maskBitmap = BitmapLoader.decodeResource(this, new int[]{300, 300}, R.drawable.mask);
        maskBitmap = BitmapUtils.scale(maskBitmap, screenSize * 2 / 5, screenSize * 2 / 5);
        // Allows the first blur touch; BlurTask clears it while running.
        blurReady = true;

        assetList = (RecyclerView) findViewById(R.id.rvselect);
        frameImage = (ImageView) findViewById(R.id.ivframe);
        backgroundPath = "backgrounds/overlay_00003.jpg";
        frameImage.setImageBitmap(BitmapLoader.decodeAsset(this, new int[]{1440, 1440}, backgroundPath));
        backgroundGpu.setImage(BitmapLoader.decodeAsset(this, new int[]{1440, 1440}, backgroundPath));
        // One horizontal list serves frames, packs, stickers, effects and the sticker palette;
        // each loader swaps its adapter.
        assetList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        packRadio = (RadioButton) findViewById(R.id.rbBike);
        imageRadio = (RadioButton) findViewById(R.id.rbImage);
        backgroundRadio = (RadioButton) findViewById(R.id.rbBackground);
        // The background radio is only shown by the effects and adjust panels.
        backgroundRadio.setVisibility(View.GONE);

        textPanel = (LinearLayout) findViewById(R.id.ll_text);
        fontPanel = (LinearLayout) findViewById(R.id.ll_font);
        colorPanel = (LinearLayout) findViewById(R.id.ll_color);
        circlePanel = (LinearLayout) findViewById(R.id.ll_circle);
        alignPanel = (LinearLayout) findViewById(R.id.ll_align);

        // Checking the pack radio moves dragging to the pack image; unchecking does nothing here
        // because the radio being checked handles the switch in its own listener.
        packRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    packImage.setOnTouchListener(new MultiTouchListener());
                    photoOverlay.setOnTouchListener(null);
                }
            }
        });

        imageRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    photoOverlay.setOnTouchListener(new MultiTouchListener());
                    packImage.setOnTouchListener(null);
                }
            }
        });

        // Checking the background radio changes no touch listener, so the background layer is
        // never draggable; the radio only routes effects and slider values.
        backgroundRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        frameButton = (LinearLayout) findViewById(R.id.icframe);
        frameIcon = (ImageView) findViewById(R.id.iv_frame);
        frameLabel = (TextView) findViewById(R.id.tv_frame);
        // Each tool button follows one pattern: clear every highlight, highlight itself, then fill
        // the shared list or open its panel. Frames are picked from the list, so the background
        // radio is hidden here.
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                frameButton.setBackground(getResources().getDrawable(R.drawable.select));
                frameIcon.setColorFilter(getResources().getColor(R.color.white));
                frameLabel.setTextColor(getResources().getColor(R.color.white));
                backgroundRadio.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.frames));
                loadBackgrounds();
            }
        });

        packButton = (LinearLayout) findViewById(R.id.icBikes);
        packIcon = (ImageView) findViewById(R.id.iv_guitar);
        packLabel = (TextView) findViewById(R.id.tv_guitar);
        packButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                packButton.setBackground(getResources().getDrawable(R.drawable.select));
                packIcon.setColorFilter(getResources().getColor(R.color.white));
                packLabel.setTextColor(getResources().getColor(R.color.white));
                backgroundRadio.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.packs));
                loadSixpacks();
            }
        });

        adjustButton = (LinearLayout) findViewById(R.id.icadjust);
        adjustIcon = (ImageView) findViewById(R.id.iv_adjust);
        adjustLabel = (TextView) findViewById(R.id.tv_adjust);
        // Opens the adjust panel on exposure. The current title is kept in panelTitle before
        // updateTitle overwrites it, and the tool buttons stay disabled until the panel closes
        // through the menu or the back key.
        adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                adjustButton.setBackground(getResources().getDrawable(R.drawable.select));
                adjustIcon.setColorFilter(getResources().getColor(R.color.white));
                adjustLabel.setTextColor(getResources().getColor(R.color.white));
                panelTitle = titleView.getText().toString();
                backgroundRadio.setVisibility(View.VISIBLE);
                editState = 3;
                adjustMode = 1;
                // The slider starts at the checked layer's stored exposure, e.g. packExposure when
                // the pack radio is checked.
                setSliderProgress(checkedLayerValue(exposure, packExposure, backgroundExposure));
                updateTitle();
                changeScroll.setVisibility(View.VISIBLE);
                sliderLayout.setVisibility(View.VISIBLE);
                saveItem.setIcon(downloadIcon);
                setButtonsClickable(false);
            }
        });

        effectButton = (LinearLayout) findViewById(R.id.iceffect);
        effectIcon = (ImageView) findViewById(R.id.iv_effect);
        effectLabel = (TextView) findViewById(R.id.tv_effect);
        // adjustMode goes to 0 so no slider mode stays active while effects are picked; the
        // background radio is shown so effects can target the frame.
        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                effectButton.setBackground(getResources().getDrawable(R.drawable.select));
                effectIcon.setColorFilter(getResources().getColor(R.color.white));
                effectLabel.setTextColor(getResources().getColor(R.color.white));
                backgroundRadio.setVisibility(View.VISIBLE);
                adjustMode = 0;
                titleView.setText(getResources().getString(R.string.effects));
                loadEffects();
            }
        });

        stickerButton = (LinearLayout) findViewById(R.id.icsnap);
        stickerIcon = (ImageView) findViewById(R.id.iv_snap);
        stickerLabel = (TextView) findViewById(R.id.tv_snap);
        // Stickers come from their own adapter, whose click handler only adds assets named with
        // sticker_.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                stickerButton.setBackground(getResources().getDrawable(R.drawable.select));
                stickerIcon.setColorFilter(getResources().getColor(R.color.white));
                stickerLabel.setTextColor(getResources().getColor(R.color.white));
                backgroundRadio.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.stickers));
                loadStickers();
            }
        });

        textButton = (LinearLayout) findViewById(R.id.icabc);
        textIcon = (ImageView) findViewById(R.id.iv_abc);
        textLabel = (TextView) findViewById(R.id.tv_abc);
        // Starts a new text sticker with fixed defaults: empty text, center alignment (tag 1), no
        // shadow (tag 0), black, the default font. These tags are read back when the text is saved
        // and when alignment or shadow is cycled.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                textButton.setBackground(getResources().getDrawable(R.drawable.select));
                textIcon.setColorFilter(getResources().getColor(R.color.white));
                textLabel.setTextColor(getResources().getColor(R.color.white));
                backgroundRadio.setVisibility(View.GONE);
                editState = 1;
                titleView.setText(getResources().getString(R.string.addtext));
                textLayout.setVisibility(View.VISIBLE);
                fontList.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();

                textView.setText("");
                textInput.setText("");
                alignButton.setTag(1);
                alignButton.setImageResource(R.drawable.iccentertextalignment);
                textView.setGravity(Gravity.CENTER);
                circleButton.setTag(0);
                circleButton.setImageResource(R.drawable.iccircle);
                textView.setShadowLayer(0, 0, 0, Color.WHITE);
                setButtonsClickable(false);
                // applyTextStyle skips empty arguments, so passing "" for the text leaves the
                // fields just emptied above as they are.
                applyTextStyle("#000000", AppUtils.defaultFont, "");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                saveItem.setIcon(downloadIcon);
            }
        });

        blurToolButton = (LinearLayout) findViewById(R.id.icblur);
        blurToolIcon = (ImageView) findViewById(R.id.iv_blur);
        blurToolLabel = (TextView) findViewById(R.id.tv_blur);
        // Enters blur mode (editState 2): the blur view shows the photo, and touches on it start
        // BlurTask through blurAt.
        blurToolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                blurToolButton.setBackground(getResources().getDrawable(R.drawable.select));
                blurToolIcon.setColorFilter(getResources().getColor(R.color.white));
                blurToolLabel.setTextColor(getResources().getColor(R.color.white));
                backgroundRadio.setVisibility(View.GONE);
                editState = 2;
                titleView.setText(getResources().getString(R.string.blur));
                // The preview shows sourceBitmap at its own pixel size from the top-left corner,
                // so a touch's x,y are the bitmap's x,y that blurAt works on.
                previewBitmap = sourceBitmap;
                blurButton.setImageBitmap(sourceBitmap);
                blurLayout.setVisibility(View.VISIBLE);
                blurButton.setVisibility(View.VISIBLE);
                setButtonsClickable(false);
                saveItem.setIcon(downloadIcon);
            }
        });

        cutButton = (LinearLayout) findViewById(R.id.iccut);
        cutIcon = (ImageView) findViewById(R.id.iv_cut);
        cutLabel = (TextView) findViewById(R.id.tv_cut);
        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                cutButton.setBackground(getResources().getDrawable(R.drawable.select));
                cutIcon.setColorFilter(getResources().getColor(R.color.white));
                cutLabel.setTextColor(getResources().getColor(R.color.white));
                // The cut-out comes back through EraseActivity.resultBitmap (request 1023).
                Intent cropIntent = new Intent(EditActivity.this, FreeCropActivity.class);
                // FreeCropActivity gets the Uri this editor was opened with, not the edited photo.
                cropIntent.putExtra("uri_img", getIntent().getData().toString());
                startActivityForResult(cropIntent, 1023);
            }
        });

        textLayout = (RelativeLayout) findViewById(R.id.rltext);
        fontList = (RecyclerView) findViewById(R.id.rvtext);
        textView = (AutofitTextView) findViewById(R.id.afltext);
        textInput = (EditText) findViewById(R.id.edtext);
        ImageView changeTextButton = (ImageView) findViewById(R.id.ivchangetext);
        // Switches the text panel from the font or color list back to the text field and reopens
        // the keyboard.
        changeTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                textPanel.setBackground(getResources().getDrawable(R.drawable.select));
                textEditButton.setColorFilter(getResources().getColor(R.color.white));
                fontList.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // Every keystroke is mirrored into textView, whose drawing cache becomes the sticker
        // bitmap on save.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textView.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView changeFontButton = (ImageView) findViewById(R.id.ivchangefont);
        // Shows the font list in place of the text field; loadFonts builds a new adapter on each
        // tap.
        changeFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                fontPanel.setBackground(getResources().getDrawable(R.drawable.select));
                fontButton.setColorFilter(getResources().getColor(R.color.white));
                fontList.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                hideKeyboard();
                fontList.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                loadFonts();
            }
        });
        ImageView changeColorButton = (ImageView) findViewById(R.id.ivchangecolor);
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                colorPanel.setBackground(getResources().getDrawable(R.drawable.select));
                colorButton.setColorFilter(getResources().getColor(R.color.white));
                fontList.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                hideKeyboard();
                fontList.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                // A fresh ColorAdapter per tap; a picked color changes only the text color because
                // the other arguments are empty.
                ColorAdapter colorAdapter = new ColorAdapter(colorPalette, EditActivity.this);
                fontList.setAdapter(colorAdapter);
                colorAdapter.setOnItemClickListener(new ColorAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, String color) {
                        applyTextStyle(color, "", "");
                    }
                });
            }
        });
        alignButton = (ImageView) findViewById(R.id.ivalign);
        // Each tap steps the alignment through cycleAlignment, which reads and rewrites the
        // button's tag.
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                alignPanel.setBackground(getResources().getDrawable(R.drawable.select));
                alignButton.setColorFilter(getResources().getColor(R.color.white));
                cycleAlignment();
            }
        });

        circleButton = (ImageView) findViewById(R.id.ivcircle);
        // Each tap toggles the text shadow through cycleCircle, which reads and rewrites the
        // button's tag.
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                circlePanel.setBackground(getResources().getDrawable(R.drawable.select));
                circleButton.setColorFilter(getResources().getColor(R.color.white));
                cycleCircle();
            }
        });

        blurLayout = (RelativeLayout) findViewById(R.id.rlblur);
        blurButton = (ImageView) findViewById(R.id.ivblur);
        // Every touch event on the blur view, moves included, calls blurAt; events arriving while
        // a blur runs are dropped there. Returning true keeps the rest of the gesture coming to
        // this listener.
        blurButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                blurX = (int) event.getX();
                blurY = (int) event.getY();
                blurAt();
                return true;
            }
        });

        // These look up the same views as the text panel buttons above, kept in fields so
        // resetIconTints and the click handlers can tint them.
        fontButton = (ImageView) findViewById(R.id.ivchangefont);
        textEditButton = (ImageView) findViewById(R.id.ivchangetext);
        colorButton = (ImageView) findViewById(R.id.ivchangecolor);
        exposureButton = (LinearLayout) findViewById(R.id.ivchangeexposure);
        contrastButton = (LinearLayout) findViewById(R.id.ivchangecontrast);
        sharpenButton = (LinearLayout) findViewById(R.id.ivchangesharpen);
        temperatureButton = (LinearLayout) findViewById(R.id.ivchangetemperature);
        highlightButton = (LinearLayout) findViewById(R.id.ivchangehighlight);
        shadowButton = (LinearLayout) findViewById(R.id.ivchangeshadow);
        vignetteButton = (LinearLayout) findViewById(R.id.ivchangevignette);
        exposureIcon = (ImageView) findViewById(R.id.iv_exposure);
        contrastIcon = (ImageView) findViewById(R.id.iv_contrast);
        sharpenIcon = (ImageView) findViewById(R.id.iv_sharpen);
        temperatureIcon = (ImageView) findViewById(R.id.iv_temp);
        highlightIcon = (ImageView) findViewById(R.id.iv_highlight);
        shadowIcon = (ImageView) findViewById(R.id.iv_shadow);
        vignetteIcon = (ImageView) findViewById(R.id.iv_vignette);
        LinearLayout radioLayout = (LinearLayout) findViewById(R.id.radio);
        controlScroll = (HorizontalScrollView) findViewById(R.id.llcontrol);
        changeScroll = (HorizontalScrollView) findViewById(R.id.llchange);
        sliderLayout = (RelativeLayout) findViewById(R.id.rlslider);
        sliderBar = (SeekBar) findViewById(R.id.sbslider);
        sliderValueLabel = (TextView) findViewById(R.id.tvslider);
        // Must follow the lookups of sliderBar and sliderValueLabel just above.
        setupSeekBar();
        // Each adjustment button sets adjustMode and loads the checked layer's stored value into
        // the slider, e.g. the contrast button picks contrast, packContrast or backgroundContrast.
        exposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                exposureButton.setBackground(getResources().getDrawable(R.drawable.select));
                exposureIcon.setColorFilter(getResources().getColor(R.color.white));
                adjustMode = 1;
                setSliderProgress(checkedLayerValue(exposure, packExposure, backgroundExposure));
                updateTitle();
            }
        });
        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                contrastButton.setBackground(getResources().getDrawable(R.drawable.select));
                contrastIcon.setColorFilter(getResources().getColor(R.color.white));
                adjustMode = 2;
                setSliderProgress(checkedLayerValue(contrast, packContrast, backgroundContrast));
                updateTitle();
            }
        });
        sharpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                sharpenButton.setBackground(getResources().getDrawable(R.drawable.select));
                sharpenIcon.setColorFilter(getResources().getColor(R.color.white));
                adjustMode = 3;
                setSliderProgress(checkedLayerValue(sharpen, packSharpen, backgroundSharpen));
                updateTitle();
            }
        });
        highlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                highlightButton.setBackground(getResources().getDrawable(R.drawable.select));
                highlightIcon.setColorFilter(getResources().getColor(R.color.white));
                adjustMode = 4;
                setSliderProgress(checkedLayerValue(highlight, packHighlight, backgroundHighlight));
                updateTitle();
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                shadowButton.setBackground(getResources().getDrawable(R.drawable.select));
                shadowIcon.setColorFilter(getResources().getColor(R.color.white));
                adjustMode = 5;
                setSliderProgress(checkedLayerValue(shadow, packShadow, backgroundShadow));
                updateTitle();
            }
        });
        temperatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                temperatureButton.setBackground(getResources().getDrawable(R.drawable.select));
                temperatureIcon.setColorFilter(getResources().getColor(R.color.white));
                adjustMode = 6;
                setSliderProgress(checkedLayerValue(temperature, packTemperature, backgroundTemperature));
                updateTitle();
            }
        });
        vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIconTints();
                vignetteButton.setBackground(getResources().getDrawable(R.drawable.select));
                vignetteIcon.setColorFilter(getResources().getColor(R.color.white));
                adjustMode = 7;
                setSliderProgress(checkedLayerValue(vignette, packVignette, backgroundVignette));
                updateTitle();
            }
        });
        // Opens on the frames panel. resetIconTints touches every tool, panel and text-panel view,
        // so it can only run after all of them are found.
        loadBackgrounds();
        resetIconTints();
        frameButton.setBackground(getResources().getDrawable(R.drawable.select));
        frameIcon.setColorFilter(getResources().getColor(R.color.white));
        frameLabel.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Inflates the menu and assigns saveItem, the only place it is set; the panel handlers and
     * menu code swap its icon through that field.
     */
    @Override
    @SuppressLint("PrivateResource")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity, menu);
        saveItem = menu.findItem(R.id.menu_save);
        saveItem.setIcon(saveIcon);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Dispatches on editState: idle saves or closes; the text, blur and adjust states apply their
     * edit on save, otherwise leave the panel without applying it, and return to idle.
     */
    @SuppressLint("ResourceType")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (editState == 0) {
            if (item.getItemId() == R.id.menu_save) {
                checkPermissionAndSave();
            } else if (item.getItemId() == android.R.id.home) {
                finish();
            }
        } else if (editState == 1) {
            if (item.getItemId() == R.id.menu_save) {
                // Text is read back from textView; an empty text creates nothing and only clears
                // edit flags.
                textContent = textView.getText().toString();
                if (!textContent.equals("")) {
                    // The text view's drawing cache becomes the sticker bitmap; it is captured
                    // before the cache is turned off again.
                    textView.setDrawingCacheEnabled(true);
                    textView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap textBitmap = Bitmap.createBitmap(textView.getDrawingCache());
                    textView.setDrawingCacheEnabled(false);
                    boolean found = false;
                    // A sticker already in edit mode, opened through its edit handle or a double
                    // tap, is updated in place with the new text, style and bitmap; only the first
                    // one found is changed.
                    for (int i = 0; i < photoLayout.getChildCount(); i++) {
                        try {
                            if (photoLayout.getChildAt(i) instanceof StickerView && ((StickerView) photoLayout.getChildAt(i)).isEdit()) {
                                found = true;
                                ((StickerView) photoLayout.getChildAt(i)).setEdit(false);
                                ((StickerView) photoLayout.getChildAt(i)).setText(textContent);
                                ((StickerView) photoLayout.getChildAt(i)).setColor(textColor);
                                ((StickerView) photoLayout.getChildAt(i)).setFont(textFont);
                                ((StickerView) photoLayout.getChildAt(i)).setAlign((Integer) alignButton.getTag());
                                ((StickerView) photoLayout.getChildAt(i)).setCircle((Integer) circleButton.getTag());
                                ((StickerView) photoLayout.getChildAt(i)).setBitmap(textBitmap, false);
                                break;
                            }
                        } catch (Exception e) {
                            Log.i("Photos to Collage", e.getMessage());
                        }
                    }
                    // No sticker was being edited, so the text becomes a new sticker.
                    if (!found) {
                        addTextSticker(textBitmap);
                    }
                } else {
                    clearSelection();
                }
            } else if (item.getItemId() == android.R.id.home) {
                clearSelection();
            }
            // Save and cancel both close the panel, return to idle and re-enable the tool buttons.
            textLayout.setVisibility(View.GONE);
            editState = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setButtonsClickable(true);
            hideKeyboard();
        } else if (editState == 2) {
            if (item.getItemId() == R.id.menu_save) {
                // Saving a blur keeps the last preview as the new main image. If no BlurTask has
                // finished, that is still the unblurred sourceBitmap set on entering blur mode.
                mainGpu.setImage(previewBitmap);
                photoOverlay.setImageBitmap(previewBitmap);
            }
            // Without save, mainGpu and photoOverlay keep the image they had before blur mode.
            blurLayout.setVisibility(View.GONE);
            blurButton.setVisibility(View.GONE);
            editState = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            setButtonsClickable(true);
        } else if (editState == 3) {
            // Saving snapshots every current value so a later cancel restores to this point.
            if (item.getItemId() == R.id.menu_save) {
                savedExposure = exposure;
                savedContrast = contrast;
                savedHighlight = highlight;
                savedShadow = shadow;
                savedSharpen = sharpen;
                savedTemperature = temperature;
                savedVignette = vignette;
                savedPackExposure = packExposure;
                savedPackContrast = packContrast;
                savedPackHighlight = packHighlight;
                savedPackShadow = packShadow;
                savedPackSharpen = packSharpen;
                savedPackTemperature = packTemperature;
                savedPackVignette = packVignette;
                savedBgExposure = backgroundExposure;
                savedBgContrast = backgroundContrast;
                savedBgHighlight = backgroundHighlight;
                savedBgShadow = backgroundShadow;
                savedBgSharpen = backgroundSharpen;
                savedBgTemperature = backgroundTemperature;
                savedBgVignette = backgroundVignette;
            } else {
                exposure = savedExposure;
                contrast = savedContrast;
                highlight = savedHighlight;
                shadow = savedShadow;
                sharpen = savedSharpen;
                temperature = savedTemperature;
                vignette = savedVignette;
                packExposure = savedPackExposure;
                packContrast = savedPackContrast;
                packHighlight = savedPackHighlight;
                packShadow = savedPackShadow;
                packSharpen = savedPackSharpen;
                packTemperature = savedPackTemperature;
                packVignette = savedPackVignette;
                backgroundExposure = savedBgExposure;
                backgroundContrast = savedBgContrast;
                backgroundHighlight = savedBgHighlight;
                backgroundShadow = savedBgShadow;
                backgroundSharpen = savedBgSharpen;
                backgroundTemperature = savedBgTemperature;
                backgroundVignette = savedBgVignette;
                applyMainFilter();
                applyPackFilter();
                applyBackgroundFilter();
            }
            controlScroll.setVisibility(View.VISIBLE);
            assetList.setVisibility(View.VISIBLE);
            changeScroll.setVisibility(View.GONE);
            // The background radio stays visible only if the panel under adjust was the effects
            // panel; the check is against the literal "Effects".
            if (panelTitle != null && !panelTitle.equals("Effects")) {
                backgroundRadio.setVisibility(View.GONE);
            }
            sliderLayout.setVisibility(View.GONE);
            editState = 0;
            adjustMode = 0;
            titleView.setText(getResources().getString(R.string.editphoto));
            // Only this second setText shows: the title goes back to the panel title saved on
            // entry.
            titleView.setText(panelTitle);
            setButtonsClickable(true);
        }
        // Every path ends with the idle icon, including idle-state items where it was already set.
        saveItem.setIcon(saveIcon);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request 1023 brings back a cut-out photo, which replaces the image on mainGpu and
     * photoOverlay; 1025 is SaveActivity, and its OK result closes this editor with OK as well.
     * Other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1023) {
            mainGpu.setImage(EraseActivity.resultBitmap);
            mainGpu.requestRender();
            photoOverlay.setImageBitmap(EraseActivity.resultBitmap);
        } else if (resultCode == RESULT_OK && requestCode == 1025) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Back in a panel state cancels that panel as the menu does and returns false, so the key goes
     * no further and the activity stays open; in the idle state the activity finishes. Other keys
     * get the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (editState == 0) {
                    finish();
                } else if (editState == 1) {
                    clearSelection();
                    editState = 0;
                    textLayout.setVisibility(View.GONE);
                    titleView.setText(getResources().getString(R.string.editphoto));
                    setButtonsClickable(true);
                    saveItem.setIcon(saveIcon);
                    return false;
                } else if (editState == 2) {
                    editState = 0;
                    blurLayout.setVisibility(View.GONE);
                    blurButton.setVisibility(View.GONE);
                    titleView.setText(getResources().getString(R.string.editphoto));
                    setButtonsClickable(true);
                    saveItem.setIcon(saveIcon);
                    return false;
                } else if (editState == 3) {
                    exposure = savedExposure;
                    contrast = savedContrast;
                    highlight = savedHighlight;
                    shadow = savedShadow;
                    sharpen = savedSharpen;
                    temperature = savedTemperature;
                    vignette = savedVignette;
                    packExposure = savedPackExposure;
                    packContrast = savedPackContrast;
                    packHighlight = savedPackHighlight;
                    packShadow = savedPackShadow;
                    packSharpen = savedPackSharpen;
                    packTemperature = savedPackTemperature;
                    packVignette = savedPackVignette;
                    backgroundExposure = savedBgExposure;
                    backgroundContrast = savedBgContrast;
                    backgroundHighlight = savedBgHighlight;
                    backgroundShadow = savedBgShadow;
                    backgroundSharpen = savedBgSharpen;
                    backgroundTemperature = savedBgTemperature;
                    backgroundVignette = savedBgVignette;
                    applyMainFilter();
                    applyPackFilter();
                    applyBackgroundFilter();
                    editState = 0;
                    adjustMode = 0;
                    controlScroll.setVisibility(View.VISIBLE);
                    assetList.setVisibility(View.VISIBLE);
                    if (panelTitle != null && !panelTitle.equals("Effects")) {
                        backgroundRadio.setVisibility(View.GONE);
                    }
                    changeScroll.setVisibility(View.GONE);
                    sliderLayout.setVisibility(View.GONE);
                    titleView.setText(getResources().getString(R.string.editphoto));
                    titleView.setText(panelTitle);
                    setButtonsClickable(true);
                    saveItem.setIcon(saveIcon);
                    return false;
                }
        }
        return super.onKeyDown(keycode, e);
    }

    /**
     * Hit-tests stickers before normal dispatch, but only while no text, blur or adjust panel is
     * visible. Children are scanned from last to first, so the topmost sticker under the finger
     * wins, and handles count only on the focused (focusable) sticker.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (textLayout.getVisibility() == View.GONE && blurLayout.getVisibility() == View.GONE && changeScroll.getVisibility() == View.GONE) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                stickerTouched = false;
                // The touch point is shifted by photoLayout's on-screen offsets from AppUtils
                // before the sticker hit tests.
                int x = (int) ev.getX() - AppUtils.getLeftOnScreen(photoLayout);
                int y = (int) ev.getY() - AppUtils.getTopOnScreen(photoLayout);
                for (int i = photoLayout.getChildCount() - 1; i >= 0; i--) {
                    try {
                        if (photoLayout.getChildAt(i) instanceof StickerView) {
                            StickerView iSticker = (StickerView) photoLayout.getChildAt(i);
                            // Delete, flip and scale handle touches only mark the touch as a
                            // sticker touch, which keeps focus on ACTION_UP.
                            if (iSticker.isOnDeleteHandle(x, y) && photoLayout.getChildAt(i).isFocusable()) {
                                stickerTouched = true;
                                break;
                            } else if (iSticker.isOnFlipHandle(x, y) && photoLayout.getChildAt(i).isFocusable()) {
                                stickerTouched = true;
                                break;
                            } else if (iSticker.isOnEditHandle(x, y) && photoLayout.getChildAt(i).isFocusable()) {
                                stickerTouched = true;
                                if (iSticker.getText().equals("")) {
                                    colorAdapter = new StickerColorAdapter(colorPalette, EditActivity.this, assetList.getHeight());
                                    assetList.setAdapter(colorAdapter);
                                    colorAdapter.setOnItemClickListener(new StickerColorAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, String color) {
                                            // Recolors the first focused sticker that allows color
                                            // changes, then stops; focus is what tells it which
                                            // sticker was chosen.
                                            for (int j = 0; j < photoLayout.getChildCount(); j++) {
                                                try {
                                                    if (photoLayout.getChildAt(j) instanceof StickerView && photoLayout.getChildAt(j).isFocusable() && ((StickerView) photoLayout.getChildAt(j)).canChangeColor()) {
                                                        ((StickerView) photoLayout.getChildAt(j)).setStickerColor(Color.parseColor(color));
                                                        return;
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    titleView.setText(getResources().getString(R.string.edittext));
                                    editState = 1;
                                    iSticker.setEdit(true);
                                    saveItem.setIcon(downloadIcon);
                                    textLayout.setVisibility(View.VISIBLE);
                                    fontList.setVisibility(View.GONE);
                                    textInput.setVisibility(View.VISIBLE);
                                    // Alignment tag 1 is center, 2 left, 3 right, as in
                                    // cycleAlignment; circle tag 0 is no shadow and 1 a black
                                    // shadow, as in cycleCircle.
                                    alignButton.setTag(iSticker.getAlign());
                                    textInput.requestFocus();
                                    if (alignButton.getTag().equals(1)) {
                                        textView.setGravity(Gravity.CENTER);
                                        alignButton.setImageResource(R.drawable.iccentertextalignment);
                                    } else if (alignButton.getTag().equals(2)) {
                                        textView.setGravity(Gravity.LEFT);
                                        alignButton.setImageResource(R.drawable.icalignleft);
                                    } else if (alignButton.getTag().equals(3)) {
                                        textView.setGravity(Gravity.RIGHT);
                                        alignButton.setImageResource(R.drawable.icalignright);
                                    }
                                    circleButton.setTag(iSticker.getCircle());
                                    if (circleButton.getTag().equals(0)) {
                                        circleButton.setImageResource(R.drawable.iccircle);
                                        textView.setShadowLayer(0, 0, 0, Color.WHITE);
                                    } else if (circleButton.getTag().equals(1)) {
                                        circleButton.setImageResource(R.drawable.iceditvignette);
                                        textView.setShadowLayer(1.6f, 4, 4, Color.BLACK);
                                    }
                                    // Loads the sticker's text into both the preview and the input
                                    // field, so saving writes it back through the edit flag set
                                    // above.
                                    applyTextStyle(iSticker.getColor(), iSticker.getFont(), iSticker.getText());
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                                }
                                break;
                            } else if (iSticker.isOnScaleHandle(x, y) && photoLayout.getChildAt(i).isFocusable()) {
                                stickerTouched = true;
                                break;
                            } else if (iSticker.getContentRect().contains(x, y)) {
                                stickerTouched = true;
                                // Touching an unfocused sticker takes focus from all the others
                                // and raises this one. The order changes, so the scan ends here.
                                if (!photoLayout.getChildAt(i).isFocusable()) {
                                    clearFocus();
                                    photoLayout.getChildAt(i).setFocusable(true);
                                    photoLayout.getChildAt(i).bringToFront();
                                }
                                // A tap counts as the second of a double tap when a first tap is
                                // pending and at most 300 ms have passed: taps at t and t+250 ms
                                // count, taps at t and t+400 ms restart the wait.
                                boolean doubleTap = doubleTapPending && (System.currentTimeMillis() - lastTapTime) <= 300;
                                if (doubleTap) {
                                    doubleTapPending = false;
                                    // A double tap on a picture sticker (empty text) only consumes
                                    // the pending tap.
                                    if (!iSticker.getText().equals("")) {
                                        titleView.setText(getResources().getString(R.string.edittext));
                                        editState = 1;
                                        iSticker.setEdit(true);
                                        saveItem.setIcon(downloadIcon);
                                        textLayout.setVisibility(View.VISIBLE);
                                        fontList.setVisibility(View.GONE);
                                        textInput.setVisibility(View.VISIBLE);
                                        alignButton.setTag(iSticker.getAlign());
                                        textInput.requestFocus();

                                        if (alignButton.getTag().equals(1)) {
                                            textView.setGravity(Gravity.CENTER);
                                            alignButton.setImageResource(R.drawable.iccentertextalignment);
                                        } else if (alignButton.getTag().equals(2)) {
                                            textView.setGravity(Gravity.LEFT);
                                            alignButton.setImageResource(R.drawable.icalignleft);
                                        } else if (alignButton.getTag().equals(3)) {
                                            textView.setGravity(Gravity.RIGHT);
                                            alignButton.setImageResource(R.drawable.icalignright);
                                        }
                                        circleButton.setTag(iSticker.getCircle());
                                        if (circleButton.getTag().equals(0)) {
                                            circleButton.setImageResource(R.drawable.iccircle);
                                            textView.setShadowLayer(0, 0, 0, Color.WHITE);
                                        } else if (circleButton.getTag().equals(1)) {
                                            circleButton.setImageResource(R.drawable.iceditvignette);
                                            textView.setShadowLayer(1.6f, 4, 4, Color.BLACK);
                                        }

                                        applyTextStyle(iSticker.getColor(), iSticker.getFont(), iSticker.getText());
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                } else {
                                    doubleTapPending = true;
                                    lastTapTime = System.currentTimeMillis();
                                }
                                // The first content hit ends the scan so stickers lower down
                                // ignore the touch.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.i("Photos to Collage", e.getMessage());
                    }
                }
            }
            // A lift that hit no sticker clears all focus, except when the sticker palette fills
            // assetList and the lift lands inside its row, so picking a palette color keeps the
            // sticker focused.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The rect covers the list's on-screen row across the full screen width.
                Rect rect = new Rect(0, AppUtils.getTopOnScreen(assetList), screenSize, AppUtils.getTopOnScreen(assetList) + assetList.getHeight());
                if (!stickerTouched) {
                    if (assetList.getAdapter() != colorAdapter) {
                        clearFocus();
                    } else if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                        clearFocus();
                    }
                }
            }
        }
        try {
            // Exceptions from normal dispatch are swallowed and the event is reported as
            // unhandled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets toolbar colors and title, then builds the toolbar; the Intent argument is not read.
     * toolbarTitle is still empty here, so the title is always the editphoto string.
     */
    @SuppressLint("PrivateResource")
    public final void readIntent(Intent intent) {
        toolbarColor = ContextCompat.getColor(this, R.color.white);
        accentColor = ContextCompat.getColor(this, R.color.colorPrimary);
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle : getResources().getString(R.string.editphoto);
        setupToolbar();
    }

    /**
     * Styles the toolbar with toolbarColor and accentColor, finds titleView, sets a tinted close
     * icon and installs the toolbar as the action bar with its own title hidden, so titleView is
     * the only title shown.
     */
    public final void setupToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        toolBar.setBackgroundColor(toolbarColor);
        toolBar.setTitleTextColor(accentColor);
        titleView = (TextView) toolBar.findViewById(R.id.toolbar_title);
        titleView.setTextColor(accentColor);
        titleView.setText(toolbarTitle);
        Drawable navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_cross).mutate();
        navigationIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
        toolBar.setNavigationIcon(navigationIcon);
        // Once installed, navigation icon clicks arrive in onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Lists the sixpacks asset folder into the shared list with folder-prefixed paths, e.g. a1.png
     * becomes sixpacks/a1.png, the form decodeAsset and setPackImage take. A listing error is only
     * printed.
     */
    public final void loadSixpacks() {
        try {
            assetNames = getAssets().list("sixpacks");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetNames != null) {
            List<String> filteredNames = new ArrayList<>();
            for (String assetName : assetNames) {
                filteredNames.add("sixpacks/" + assetName);
            }
            assetNames = filteredNames.toArray(new String[filteredNames.size()]);
            assetAdapter = new AssetAdapter(assetNames, this);
            assetList.setAdapter(assetAdapter);
            setupAssetClick();
        }
    }

    /**
     * Like loadSixpacks for the stickers folder, but with StickerAdapter and its own click
     * handler, which only reacts to names containing sticker_.
     */
    public final void loadStickers() {
        try {
            assetNames = getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetNames != null) {
            List<String> filteredNames = new ArrayList<>();
            for (String assetName : assetNames) {
                filteredNames.add("stickers/" + assetName);
            }
            assetNames = filteredNames.toArray(new String[filteredNames.size()]);
            stickerAdapter = new StickerAdapter(assetNames, this);
            assetList.setAdapter(stickerAdapter);
            setupStickerClick();
        }
    }

    /**
     * Lists only thumbnails (names containing thumb_) from the effects folder. The adapter is
     * built in a one-shot layout callback because EffectAdapter takes assetList's height, which is
     * known only after layout; the listener removes itself first so it runs once per call.
     */
    public final void loadEffects() {
        try {
            assetNames = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetNames != null) {
            List<String> filteredNames = new ArrayList<>();
            for (String assetName : assetNames) {
                if (assetName.contains("thumb_")) {
                    filteredNames.add("effects/" + assetName);
                }
            }
            assetNames = filteredNames.toArray(new String[filteredNames.size()]);
            assetList.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The removal method was renamed in API 16; older versions need the
                            // old name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                assetList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                assetList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            effectAdapter = new EffectAdapter(assetNames, EditActivity.this, assetList.getHeight());
                            assetList.setAdapter(effectAdapter);
                            setupEffectClick();
                        }
                    });
        }
    }

    /**
     * Lists the backgrounds folder into the shared list with AssetAdapter and the same click
     * handler as packs; setupAssetClick tells the two apart by name.
     */
    public final void loadBackgrounds() {
        try {
            assetNames = getAssets().list("backgrounds");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetNames != null) {
            List<String> filteredNames = new ArrayList<>();
            for (String assetName : assetNames) {
                filteredNames.add("backgrounds/" + assetName);
            }
            assetNames = filteredNames.toArray(new String[filteredNames.size()]);
            assetAdapter = new AssetAdapter(assetNames, this);
            assetList.setAdapter(assetAdapter);
            setupAssetClick();
        }
    }

    /**
     * Prefixes each font name in place so FontAdapter and Typeface.createFromAsset get full asset
     * paths; a picked font changes only the text font.
     */
    public final void loadFonts() {
        try {
            fontNames = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontNames != null) {
            for (int i = 0; i < fontNames.length; i++) {
                fontNames[i] = "fonts/" + fontNames[i];
            }
            FontAdapter fontAdapter = new FontAdapter(fontNames, this);
            fontList.setAdapter(fontAdapter);
            fontAdapter.setOnItemClickListener(new FontAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String fontPath) {
                    applyTextStyle("", fontPath, "");
                }
            });
        }
    }

    /**
     * Routes a picked frame or pack by name, in order: overlay_ sets the background, snap_ adds a
     * plain sticker, anything else containing the letter a replaces the pack image. The sixpacks/
     * prefix contains an a, so every pack path reaches the last branch unless an earlier one
     * matches. Picks are ignored while a text, blur or adjust panel is open.
     */
    public final void setupAssetClick() {
        assetAdapter.setOnItemClickListener(new AssetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String assetName) {
                if (textLayout.getVisibility() == View.GONE && blurLayout.getVisibility() == View.GONE && changeScroll.getVisibility() == View.GONE) {
                    if (assetName.contains("overlay_")) {
                        setBackgroundImage(assetName);
                    } else if (assetName.contains("snap_")) {
                        addPlainSticker(assetName);
                    } else if (assetName.contains("a")) {
                        setPackImage(assetName);
                    }
                }
            }
        });
    }

    /**
     * Adds an effect sticker for names containing sticker_; as with the other lists, picks are
     * ignored while a panel is open.
     */
    public final void setupStickerClick() {
        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String assetName) {
                if (textLayout.getVisibility() == View.GONE && blurLayout.getVisibility() == View.GONE && changeScroll.getVisibility() == View.GONE) {
                    if (assetName.contains("sticker_")) {
                        addEffectSticker(assetName);
                    }
                }
            }
        });
    }

    /**
     * Stores the picked effect in effectName and re-renders only the layer whose radio is checked;
     * the other layers take up the new effect the next time their filter is rebuilt.
     */
    public final void setupEffectClick() {
        effectAdapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String assetName) {
                if (textLayout.getVisibility() == View.GONE && blurLayout.getVisibility() == View.GONE && changeScroll.getVisibility() == View.GONE) {
                    if (assetName.contains("thumb_effect_")) {
                        effectName = assetName;
                        // Apply appropriate filter based on which GPU is active
                        if (imageRadio.isChecked()) {
                            applyMainFilter();
                        } else if (packRadio.isChecked()) {
                            applyPackFilter();
                        } else if (backgroundRadio.isChecked()) {
                            applyBackgroundFilter();
                        }
                    }
                }
            }
        });
    }

    /**
     * While dragging, only the slider and its label move; on release the value is stored into the
     * checked layer's field for adjustMode and that layer's filter is rebuilt, so GPU work happens
     * once per drag. With no radio checked the release stores nothing. Exceptions while wiring the
     * listener are swallowed.
     */
    public final void setupSeekBar() {
        try {
            // Raises the slider above its sibling views so touches reach it.
            sliderBar.bringToFront();
            sliderBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic setProgress calls, including the one inside setSliderProgress,
                    // report fromUser false, so this does not recurse.
                    if (fromUser) {
                        setSliderProgress(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (imageRadio.isChecked()) {
                        if (adjustMode == 1) {
                            exposure = seekBar.getProgress();
                        } else if (adjustMode == 2) {
                            contrast = seekBar.getProgress();
                        } else if (adjustMode == 3) {
                            sharpen = seekBar.getProgress();
                        } else if (adjustMode == 4) {
                            highlight = seekBar.getProgress();
                        } else if (adjustMode == 5) {
                            shadow = seekBar.getProgress();
                        } else if (adjustMode == 6) {
                            temperature = seekBar.getProgress();
                        } else if (adjustMode == 7) {
                            vignette = seekBar.getProgress();
                        }
                        // The label is refreshed from the released value before the filter is
                        // rebuilt.
                        setSliderProgress(seekBar.getProgress());
                        applyMainFilter();
                    } else if (packRadio.isChecked()) {
                        if (adjustMode == 1) {
                            packExposure = seekBar.getProgress();
                        } else if (adjustMode == 2) {
                            packContrast = seekBar.getProgress();
                        } else if (adjustMode == 3) {
                            packSharpen = seekBar.getProgress();
                        } else if (adjustMode == 4) {
                            packHighlight = seekBar.getProgress();
                        } else if (adjustMode == 5) {
                            packShadow = seekBar.getProgress();
                        } else if (adjustMode == 6) {
                            packTemperature = seekBar.getProgress();
                        } else if (adjustMode == 7) {
                            packVignette = seekBar.getProgress();
                        }
                        setSliderProgress(seekBar.getProgress());
                        applyPackFilter();
                    } else if (backgroundRadio.isChecked()) {
                        if (adjustMode == 1) {
                            backgroundExposure = seekBar.getProgress();
                        } else if (adjustMode == 2) {
                            backgroundContrast = seekBar.getProgress();
                        } else if (adjustMode == 3) {
                            backgroundSharpen = seekBar.getProgress();
                        } else if (adjustMode == 4) {
                            backgroundHighlight = seekBar.getProgress();
                        } else if (adjustMode == 5) {
                            backgroundShadow = seekBar.getProgress();
                        } else if (adjustMode == 6) {
                            backgroundTemperature = seekBar.getProgress();
                        } else if (adjustMode == 7) {
                            backgroundVignette = seekBar.getProgress();
                        }
                        setSliderProgress(seekBar.getProgress());
                        applyBackgroundFilter();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns the app folder under the Pictures directory of external storage; if building that
     * path throws, the app folder directly under external storage is returned instead.
     */
    public final String getSaveDirectory() {
        String root;
        try {
            root = Environment.getExternalStorageDirectory() + File.separator + "Pictures";
            return root + File.separator + AppUtils.appFolder;
        } catch (Exception e) {
            root = Environment.getExternalStorageDirectory() + File.separator + AppUtils.appFolder;
            return root;
        }
    }

    /**
     * Saves only with write storage permission; without it, BaseActivity's requestPermission is
     * asked with a rationale string and request code 102.
     */
    public final void checkPermissionAndSave() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale), 102);
        } else {
            new SaveImageTask().execute();
        }
    }

    /**
     * On a grant, checkPermissionAndSave runs again and now takes its save branch; other request
     * codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 102 is the request code passed to requestPermission in checkPermissionAndSave. If
        // permission is denied nothing happens.
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionAndSave();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Turns the touch into the mask's top-left corner and starts a BlurTask, unless a coordinate
     * is -1 or a blur is still running. The corner is the touch minus half the mask with negatives
     * clamped to 0, e.g. touch (100, 500) with a 432 mask gives (-116, 284), then (0, 284); a
     * corner past the photo's right or bottom edge is set 10 pixels inside it.
     */
    public final void blurAt() {
        if (blurX != -1 && blurY != -1) {
            if (blurReady) {
                blurX = blurX - maskBitmap.getWidth() / 2;
                blurY = blurY - maskBitmap.getHeight() / 2;

                if (blurX < 0)
                    blurX = 0;
                if (blurY < 0)
                    blurY = 0;
                if (blurX > sourceBitmap.getWidth())
                    blurX = sourceBitmap.getWidth() - 10;
                if (blurY > sourceBitmap.getHeight())
                    blurY = sourceBitmap.getHeight() - 10;

                // The coordinates are handed to the task, so touches that change blurX and blurY
                // later do not affect a running blur.
                new BlurTask(blurX, blurY).execute();
            }
        }
    }

    /**
     * Builds one blur preview off the main thread: the whole sourceBitmap is blurred with strength
     * 8 passed to BlurUtils, then the mask-shaped piece cut from sourceBitmap at x, y is drawn at
     * the same place on the blurred copy. Each touch starts again from sourceBitmap instead of the
     * last preview. blurReady is false from onPreExecute to onPostExecute.
     */
    public class BlurTask extends AsyncTask<Void, Void, Bitmap> {
        public int x;
        public int y;

        /**
         * x and y are the mask's top-left corner in sourceBitmap coordinates, already clamped by
         * blurAt.
         */
        public BlurTask(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void onPreExecute() {
            blurReady = false;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            try {
                Bitmap overlay = BitmapUtils.cutWithMask(sourceBitmap, maskBitmap, x, y);
                previewBitmap = BlurUtils.blur(sourceBitmap, 8);
                new Canvas(previewBitmap).drawBitmap(overlay, x, y, new Paint());
                overlay.recycle();
                return previewBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure null is returned, and onPostExecute then clears the blur view's
                // image.
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            blurButton.setImageBitmap(bitmap);
            // Re-enables blurAt only after the result is shown.
            blurReady = true;
        }
    }

    /**
     * Updates only the non-empty arguments, so callers change one property by passing "" for the
     * others, e.g. ("", "fonts/X.ttf", "") sets just the font. Setting the input field's text also
     * reaches textView through the TextWatcher.
     */
    public final void applyTextStyle(String color, String font, String text) {
        if (!text.equals("")) {
            textView.setText(text);
            textInput.setText(text);
            textContent = text;
        }
        if (!color.equals("")) {
            textView.setTextColor(Color.parseColor(color));
            textColor = color;
        }
        if (!font.equals("")) {
            textView.setTypeface(Typeface.createFromAsset(getAssets(), font));
            textFont = font;
        }
    }

    /**
     * Hides the soft keyboard for the focused view; with nothing focused the keyboard is left as
     * it is.
     */
    public final void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Steps the alignment tag from center (1) to left (2) to right (3) and back to center, setting
     * the matching gravity and icon. The tag must already hold one of these Integers; the text
     * button and the sticker edit paths set it.
     */
    public final void cycleAlignment() {
        if (alignButton.getTag().equals(1)) {
            textView.setGravity(Gravity.LEFT);
            alignButton.setImageResource(R.drawable.icalignleft);
            alignButton.setTag(2);
        } else if (alignButton.getTag().equals(2)) {
            textView.setGravity(Gravity.RIGHT);
            alignButton.setImageResource(R.drawable.icalignright);
            alignButton.setTag(3);
        } else if (alignButton.getTag().equals(3)) {
            textView.setGravity(Gravity.CENTER);
            alignButton.setImageResource(R.drawable.iccentertextalignment);
            alignButton.setTag(1);
        }
    }

    /**
     * Toggles the circle tag between 0 and 1: 1 gives the text a black shadow of radius 1.6 offset
     * by 4,4, and 0 removes it with a zero radius. The tag is stored on the sticker on save and
     * read back when it is edited.
     */
    public final void cycleCircle() {
        if (circleButton.getTag().equals(0)) {
            circleButton.setImageResource(R.drawable.iceditvignette);
            circleButton.setTag(1);
            textView.setShadowLayer(1.6f, 4, 4, Color.BLACK);
        } else if (circleButton.getTag().equals(1)) {
            circleButton.setTag(0);
            circleButton.setImageResource(R.drawable.iccircle);
            textView.setShadowLayer(0, 0, 0, Color.WHITE);
        }
    }

    /**
     * Clears the edit flag on every sticker, so the next text save finds none to update and
     * creates a new sticker.
     */
    public final void clearSelection() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if (photoLayout.getChildAt(i) instanceof StickerView) {
                    ((StickerView) photoLayout.getChildAt(i)).setEdit(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Marks every sticker not focusable. Focusability is this screen's selection flag: handle hits
     * count only on a focusable sticker, and the palette recolors only a focusable one.
     */
    public final void clearFocus() {
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            try {
                if (photoLayout.getChildAt(i) instanceof StickerView) {
                    photoLayout.getChildAt(i).setFocusable(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Writes the photo layout as drawn, layers and stickers included, to a JPEG at quality 100
     * named from a yyyyMMdd stamp plus the millisecond clock, and returns its path. It returns ""
     * when capture or directory setup throws, or when the write fails before the path is set; a
     * failed MediaStore insert is only logged.
     */
    public final String saveCanvasToFile() {
        Bitmap bitmap;
        String imageFileName;
        File dir;
        try {
            photoLayout.setDrawingCacheEnabled(true);
            photoLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // The drawing cache stays enabled until compress has read the bitmap; it is turned off
            // only after the write.
            bitmap = photoLayout.getDrawingCache();
            imageFileName = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.valueOf(System.currentTimeMillis()) + ".jpg";
            dir = new File(getSaveDirectory());
            if (!dir.exists())
                dir.mkdirs();
        } catch (Exception e) {
            return "";
        }
        String savedImagePath = "";
        try {
            try {
                // The JPEG is encoded into memory first, then written to the file in one call.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                File file = new File(dir.getAbsolutePath() + File.separator + imageFileName);
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(bytes.toByteArray());
                    out.flush();
                } finally {
                    out.close();
                }
                savedImagePath = dir.getAbsolutePath() + File.separator + imageFileName;
                try {
                    insertMediaStore(savedImagePath);
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }
                photoLayout.setDrawingCacheEnabled(false);
                photoImage.setImageBitmap(null);
                return savedImagePath;
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
                return savedImagePath;
            } catch (Throwable t) {
                photoLayout.setDrawingCacheEnabled(false);
                photoImage.setImageBitmap(null);
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Registers the saved file with MediaStore by path and JPEG type so galleries can list it.
     */
    public final void insertMediaStore(String path) {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, path);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise the save flow goes on
     * without an ad.
     */
    public void showAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Starts a load only when the ad object exists and is not loaded yet, so calls while an ad is
     * ready do nothing.
     */
    public final void loadAdIfNeeded() {
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Creates the interstitial with the placement id from Splash_Activity's adConfig. Only the
     * dismiss callback acts: it loads the next ad so a later save can show one.
     */
    public final void initAds() {
        interstitialAd = new InterstitialAd(this, Splash_Activity.adConfig.getFbInter());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadAdIfNeeded();
            }
        });
    }

    /**
     * Runs the save flow: the background step returns nothing, and onPostExecute, on the main
     * thread, writes the file, then either reports failure with a toast or opens SaveActivity with
     * the path as data (request 1025) and shows the interstitial.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            loading = true;
        }

        @Override
        public String doInBackground(Void... params) {
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // saveCanvasToFile reads the photo layout's drawing cache here, on the main thread.
            savedPath = saveCanvasToFile();
            loading = false;
            if (savedPath.equals("")) {
                Toast.makeText(EditActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(EditActivity.this, SaveActivity.class);
                i.setData(Uri.parse(savedPath));
                startActivityForResult(i, 1025);
                // The ad is shown after SaveActivity has been started.
                showAd();
            }
        }
    }

    /**
     * Adds a new text sticker on top of the photo layout, filling it and aligned to the view with
     * id image, carrying the text bitmap plus the text, color, font, alignment and circle values
     * that editing later reads back; it is tagged "text".
     */
    public final void addTextSticker(Bitmap textBitmap) {
        StickerView sticker = new StickerView(EditActivity.this, true);
        RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        wrapParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        wrapParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(sticker, wrapParams);
        sticker.setBitmap(textBitmap, true);
        sticker.setTag("text");
        sticker.setColor(textColor);
        sticker.setFont(textFont);
        sticker.setText(textContent);
        sticker.setAlign((Integer) alignButton.getTag());
        sticker.setCircle((Integer) circleButton.getTag());
    }

    /**
     * Adds a picture sticker from an asset, scaled so its longer side is half the screen width: on
     * a 1080-wide screen a 512x256 image becomes 540x270 and a 256x512 one 270x540. The tag holds
     * the asset path.
     */
    public final void addPlainSticker(String assetName) {
        StickerView sticker = new StickerView(EditActivity.this, false);
        RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        wrapParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        wrapParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(sticker, wrapParams);
        Bitmap sourceImage = BitmapLoader.decodeAsset(this, new int[]{512, 512}, assetName);
        if (sourceImage.getWidth() >= sourceImage.getHeight()) {
            sourceImage = BitmapUtils.scale(
                    sourceImage,
                    screenSize / 2,
                    sourceImage.getHeight() * (screenSize / 2) / sourceImage.getWidth()
            );
        } else {
            sourceImage = BitmapUtils.scale(
                    sourceImage,
                    sourceImage.getWidth() * (screenSize / 2) / sourceImage.getHeight(),
                    screenSize / 2
            );
        }
        sticker.setBitmap(sourceImage, true);
        sticker.setTag(assetName);
    }

    /**
     * Like addPlainSticker, but the list shows thumbnails: removing thumb_ from the path gives the
     * full asset, e.g. stickers/thumb_sticker_1.png becomes stickers/sticker_1.png, decoded with
     * {720, 720} instead of {512, 512}. The tag keeps the thumbnail path.
     */
    public final void addEffectSticker(String assetName) {
        StickerView sticker = new StickerView(EditActivity.this, false);
        RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        wrapParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        wrapParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        photoLayout.addView(sticker, wrapParams);
        String assetFile = assetName.replace("thumb_", "");
        Bitmap sourceImage = BitmapLoader.decodeAsset(this, new int[]{720, 720}, assetFile);
        if (sourceImage.getWidth() >= sourceImage.getHeight()) {
            sourceImage = BitmapUtils.scale(
                    sourceImage,
                    screenSize / 2,
                    sourceImage.getHeight() * (screenSize / 2) / sourceImage.getWidth()
            );
        } else {
            sourceImage = BitmapUtils.scale(
                    sourceImage,
                    sourceImage.getWidth() * (screenSize / 2) / sourceImage.getHeight(),
                    screenSize / 2
            );
        }
        sticker.setBitmap(sourceImage, true);
        sticker.setTag(assetName);
    }

    /**
     * Replaces the frame background in both the visible view and backgroundGpu and resets
     * backgroundGpu to a plain filter. The stored background adjustment values stay as they are
     * and apply again on the next applyBackgroundFilter.
     */
    public final void setBackgroundImage(String assetName) {
        backgroundPath = assetName;
        frameImage.setImageBitmap(BitmapLoader.decodeAsset(this, new int[]{1440, 1440}, assetName));
        backgroundGpu.setImage(BitmapLoader.decodeAsset(this, new int[]{1440, 1440}, assetName));

        backgroundGpu.setFilter(new GPUImageFilter());
        backgroundGpu.requestRender();
    }

    /**
     * Replaces the pack image in both the visible view and packGpu and resets packGpu to a plain
     * filter; the stored pack adjustment values stay as they are until applyPackFilter runs again.
     */
    public final void setPackImage(String assetName) {
        packImagePath = assetName;
        packImage.setImageBitmap(BitmapLoader.decodeAsset(this, new int[]{400, 400}, assetName));
        packGpu.setImage(BitmapLoader.decodeAsset(this, new int[]{400, 400}, assetName));

        // Reset pack filter
        packGpu.setFilter(new GPUImageFilter());
        packGpu.requestRender();
    }

    /**
     * Rebuilds the photo's filter group from every current photo value, so one call reflects all
     * sliders, not only the one that moved. Filters are added only for values away from neutral,
     * in a fixed order: exposure, contrast, sharpen, highlight and shadow, temperature, vignette,
     * then the lookup effect; with none, a plain filter is set. Exceptions are swallowed and the
     * previous image stays.
     */
    public final void applyMainFilter() {
        try {
            boolean applying = false;
            GPUImageFilterGroup group = new GPUImageFilterGroup();

            if (exposure != 6) {
                applying = true;
                // Exposure is centered on 6 and mirrored: 8 gives progress 2, f 1.2 and 0.8 passed
                // to the filter; 4 gives 1.2.
                float progress = exposure - 6;
                float f = 1.0f + progress * 0.1f;
                float invertedF = 2.0f - f;
                GPUImageExposureFilter filter = new GPUImageExposureFilter();
                filter.setExposure(invertedF);
                group.addFilter(filter);
            }

            if (contrast != 0) {
                applying = true;
                // Contrast 0 is neutral and each step adds 0.1, e.g. 5 gives 1.5.
                float contrastValue = 1.0f + contrast * 0.1f;
                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                contrastFilter.setContrast(contrastValue);
                group.addFilter(contrastFilter);
            }

            if (sharpen != 0) {
                applying = true;
                // Sharpness is a tenth of the value, e.g. 5 gives 0.5.
                float sharpnessValue = sharpen * 0.1f;
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                sharpenFilter.setSharpness(sharpnessValue);
                group.addFilter(sharpenFilter);
            }

            // Highlight and shadow share one filter, added when either is set: highlight 5 gives
            // 0.6, shadow 5 gives 0.4, and the untouched one keeps 1.0 or 0.
            if (highlight != 0 || shadow != 0) {
                applying = true;
                float highlightValue = 1.0f - (highlight * 0.08f);
                float shadowValue = shadow * 0.08f;

                GPUImageHighlightShadowFilter hsFilter = new GPUImageHighlightShadowFilter();
                hsFilter.setHighlights(highlightValue);
                hsFilter.setShadows(shadowValue);
                group.addFilter(hsFilter);
            }

            if (temperature != 6) {
                applying = true;
                // Temperature steps are 200 below the neutral 6 and 400 above, around 5000: 3
                // gives 4400, 9 gives 6200.
                int multiplier = temperature < 6 ? 200 : 400;
                float tempValue = 5000.0f + (temperature - 6) * multiplier;
                GPUImageWhiteBalanceFilter warmthFilter = new GPUImageWhiteBalanceFilter();
                warmthFilter.setTemperature(tempValue);
                group.addFilter(warmthFilter);
            }

            if (vignette != 0) {
                applying = true;
                PointF center = new PointF();
                center.x = 0.5f;
                center.y = 0.5f;
                // A black vignette centered in the image, starting at 0.3 and ending at 1 minus a
                // hundredth of the value, e.g. 30 gives 0.7.
                GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter(center, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 1.0f - vignette * 0.01f);
                group.addFilter(vignetteFilter);
            }

            // Any effect other than the default adds a lookup filter; its table asset is the
            // effect path without thumb_ and with jpg replaced by png, e.g.
            // effects/thumb_effect_00005.jpg loads effects/effect_00005.png.
            if (!effectName.contains("thumb_effect_00001")) {
                applying = true;
                GPUImageTwoInputFilter lutFilter = new GPUImageLookupFilter();
                String effect = effectName.replace("thumb_", "");
                effect = effect.replace("jpg", "png");
                Bitmap effectBitmap = BitmapLoader.decodeAsset(this, new int[]{512, 512}, effect);
                lutFilter.setBitmap(effectBitmap);
                group.addFilter(lutFilter);
            }

            if (applying) {
                mainGpu.setFilter(group);
                mainGpu.requestRender();
                // photoOverlay receives fullBitmap rendered through the same filter group.
                photoOverlay.setImageBitmap(mainGpu.getGPUImage().getBitmapWithFilterApplied(fullBitmap));
            } else {
                mainGpu.setFilter(new GPUImageFilter());
                mainGpu.requestRender();
                photoOverlay.setImageBitmap(mainGpu.getGPUImage().getBitmapWithFilterApplied(fullBitmap));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same build as applyMainFilter from the pack fields and the shared effectName; the result
     * goes into packImage, and exceptions are swallowed.
     */
    public final void applyPackFilter() {
        try {
            boolean applying = false;
            GPUImageFilterGroup group = new GPUImageFilterGroup();

            if (packExposure != 6) {
                applying = true;
                float progress = packExposure - 6;
                float f = 1.0f + progress * 0.1f;
                float invertedF = 2.0f - f;
                GPUImageExposureFilter filter = new GPUImageExposureFilter();
                filter.setExposure(invertedF);
                group.addFilter(filter);
            }

            if (packContrast != 0) {
                applying = true;
                float contrastValue = 1.0f + packContrast * 0.1f;
                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                contrastFilter.setContrast(contrastValue);
                group.addFilter(contrastFilter);
            }

            if (packSharpen != 0) {
                applying = true;
                float sharpnessValue = packSharpen * 0.1f;
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                sharpenFilter.setSharpness(sharpnessValue);
                group.addFilter(sharpenFilter);
            }

            if (packHighlight != 0 || packShadow != 0) {
                applying = true;
                float highlightValue = 1.0f - (packHighlight * 0.08f);
                float shadowValue = packShadow * 0.08f;

                GPUImageHighlightShadowFilter hsFilter = new GPUImageHighlightShadowFilter();
                hsFilter.setHighlights(highlightValue);
                hsFilter.setShadows(shadowValue);
                group.addFilter(hsFilter);
            }

            if (packTemperature != 6) {
                applying = true;
                int multiplier = packTemperature < 6 ? 200 : 400;
                float tempValue = 5000.0f + (packTemperature - 6) * multiplier;
                GPUImageWhiteBalanceFilter warmthFilter = new GPUImageWhiteBalanceFilter();
                warmthFilter.setTemperature(tempValue);
                group.addFilter(warmthFilter);
            }

            if (packVignette != 0) {
                applying = true;
                PointF center = new PointF();
                center.x = 0.5f;
                center.y = 0.5f;
                GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter(center, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 1.0f - packVignette * 0.01f);
                group.addFilter(vignetteFilter);
            }

            // effectName is one field for every layer, so the pack layer gets whichever effect was
            // picked last, whatever layer it was picked for.
            if (!effectName.contains("thumb_effect_00001")) {
                applying = true;
                GPUImageTwoInputFilter lutFilter = new GPUImageLookupFilter();
                String effect = effectName.replace("thumb_", "");
                effect = effect.replace("jpg", "png");
                Bitmap effectBitmap = BitmapLoader.decodeAsset(this, new int[]{512, 512}, effect);
                lutFilter.setBitmap(effectBitmap);
                group.addFilter(lutFilter);
            }

            if (applying) {
                packGpu.setFilter(group);
                packGpu.requestRender();
                // The pack and background layers render from the image already set on their GPU
                // view, because they have no separate full-size copy.
                packImage.setImageBitmap(packGpu.getGPUImage().getBitmapWithFilterApplied());
            } else {
                packGpu.setFilter(new GPUImageFilter());
                packGpu.requestRender();
                packImage.setImageBitmap(packGpu.getGPUImage().getBitmapWithFilterApplied());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same build as applyMainFilter from the background fields and the shared effectName; the
     * result goes into frameImage, and exceptions are swallowed.
     */
    public final void applyBackgroundFilter() {
        try {
            boolean applying = false;
            GPUImageFilterGroup group = new GPUImageFilterGroup();

            if (backgroundExposure != 6) {
                applying = true;
                float progress = backgroundExposure - 6;
                float f = 1.0f + progress * 0.1f;
                float invertedF = 2.0f - f;
                GPUImageExposureFilter filter = new GPUImageExposureFilter();
                filter.setExposure(invertedF);
                group.addFilter(filter);
            }

            if (backgroundContrast != 0) {
                applying = true;
                float contrastValue = 1.0f + backgroundContrast * 0.1f;
                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                contrastFilter.setContrast(contrastValue);
                group.addFilter(contrastFilter);
            }

            if (backgroundSharpen != 0) {
                applying = true;
                float sharpnessValue = backgroundSharpen * 0.1f;
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                sharpenFilter.setSharpness(sharpnessValue);
                group.addFilter(sharpenFilter);
            }

            if (backgroundHighlight != 0 || backgroundShadow != 0) {
                applying = true;
                float highlightValue = 1.0f - (backgroundHighlight * 0.08f);
                float shadowValue = backgroundShadow * 0.08f;

                GPUImageHighlightShadowFilter hsFilter = new GPUImageHighlightShadowFilter();
                hsFilter.setHighlights(highlightValue);
                hsFilter.setShadows(shadowValue);
                group.addFilter(hsFilter);
            }

            if (backgroundTemperature != 6) {
                applying = true;
                int multiplier = backgroundTemperature < 6 ? 200 : 400;
                float tempValue = 5000.0f + (backgroundTemperature - 6) * multiplier;
                GPUImageWhiteBalanceFilter warmthFilter = new GPUImageWhiteBalanceFilter();
                warmthFilter.setTemperature(tempValue);
                group.addFilter(warmthFilter);
            }

            if (backgroundVignette != 0) {
                applying = true;
                PointF center = new PointF();
                center.x = 0.5f;
                center.y = 0.5f;
                GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter(center, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 1.0f - backgroundVignette * 0.01f);
                group.addFilter(vignetteFilter);
            }

            if (!effectName.contains("thumb_effect_00001")) {
                applying = true;
                GPUImageTwoInputFilter lutFilter = new GPUImageLookupFilter();
                String effect = effectName.replace("thumb_", "");
                effect = effect.replace("jpg", "png");
                Bitmap effectBitmap = BitmapLoader.decodeAsset(this, new int[]{512, 512}, effect);
                lutFilter.setBitmap(effectBitmap);
                group.addFilter(lutFilter);
            }

            if (applying) {
                backgroundGpu.setFilter(group);
                backgroundGpu.requestRender();
                // frameImage shows backgroundGpu's own image rendered through the group.
                frameImage.setImageBitmap(backgroundGpu.getGPUImage().getBitmapWithFilterApplied());
            } else {
                backgroundGpu.setFilter(new GPUImageFilter());
                backgroundGpu.requestRender();
                frameImage.setImageBitmap(backgroundGpu.getGPUImage().getBitmapWithFilterApplied());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the title for the current adjustMode; mode 0 leaves it unchanged.
     */
    public final void updateTitle() {
        try {
            if (adjustMode == 1) {
                titleView.setText(getResources().getString(R.string.editexposure));
            } else if (adjustMode == 2) {
                titleView.setText(getResources().getString(R.string.editcontrast));
            } else if (adjustMode == 3) {
                titleView.setText(getResources().getString(R.string.editsharpen));
            } else if (adjustMode == 4) {
                titleView.setText(getResources().getString(R.string.edithightlightsave));
            } else if (adjustMode == 5) {
                titleView.setText(getResources().getString(R.string.editshadowsave));
            } else if (adjustMode == 6) {
                titleView.setText(getResources().getString(R.string.edittemperature));
            } else if (adjustMode == 7) {
                titleView.setText(getResources().getString(R.string.editvignette));
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
    }

    /** The value of the layer whose radio is checked. */
    public final int checkedLayerValue(int image, int pack, int background) {
        // Pack wins over background, and with neither checked the photo value is used, e.g. (8, 4,
        // 6) gives 4 when the pack radio is checked.
        return packRadio.isChecked() ? pack : backgroundRadio.isChecked() ? background : image;
    }

    /**
     * Moves the slider and writes its label: exposure and temperature are shown relative to their
     * neutral 6, so progress 8 reads 2 and 4 reads -2, while the others show the raw value. Mode 0
     * moves the slider without touching the label.
     */
    public final void setSliderProgress(int i) {
        try {
            sliderBar.setProgress(i);
            if (adjustMode == 1) {
                sliderValueLabel.setText(String.valueOf(i - 6));
            } else if (adjustMode == 2) {
                sliderValueLabel.setText(String.valueOf(i));
            } else if (adjustMode == 3) {
                sliderValueLabel.setText(String.valueOf(i));
            } else if (adjustMode == 4) {
                sliderValueLabel.setText(String.valueOf(i));
            } else if (adjustMode == 5) {
                sliderValueLabel.setText(String.valueOf(i));
            } else if (adjustMode == 6) {
                sliderValueLabel.setText(String.valueOf(i - 6));
            } else if (adjustMode == 7) {
                sliderValueLabel.setText(String.valueOf(i));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Puts every tool, adjustment and text-panel control back to the icon color with no
     * background; each click handler calls this first and then highlights only its own control, so
     * one highlight shows at a time.
     */
    public final void resetIconTints() {
        frameIcon.setColorFilter(getResources().getColor(R.color.icon));
        frameLabel.setTextColor(getResources().getColor(R.color.icon));
        packIcon.setColorFilter(getResources().getColor(R.color.icon));
        packLabel.setTextColor(getResources().getColor(R.color.icon));
        textIcon.setColorFilter(getResources().getColor(R.color.icon));
        textLabel.setTextColor(getResources().getColor(R.color.icon));
        stickerIcon.setColorFilter(getResources().getColor(R.color.icon));
        stickerLabel.setTextColor(getResources().getColor(R.color.icon));
        effectIcon.setColorFilter(getResources().getColor(R.color.icon));
        effectLabel.setTextColor(getResources().getColor(R.color.icon));
        adjustIcon.setColorFilter(getResources().getColor(R.color.icon));
        adjustLabel.setTextColor(getResources().getColor(R.color.icon));
        blurToolIcon.setColorFilter(getResources().getColor(R.color.icon));
        blurToolLabel.setTextColor(getResources().getColor(R.color.icon));
        cutIcon.setColorFilter(getResources().getColor(R.color.icon));
        cutLabel.setTextColor(getResources().getColor(R.color.icon));
        exposureIcon.setColorFilter(getResources().getColor(R.color.icon));
        contrastIcon.setColorFilter(getResources().getColor(R.color.icon));
        sharpenIcon.setColorFilter(getResources().getColor(R.color.icon));
        temperatureIcon.setColorFilter(getResources().getColor(R.color.icon));
        highlightIcon.setColorFilter(getResources().getColor(R.color.icon));
        shadowIcon.setColorFilter(getResources().getColor(R.color.icon));
        vignetteIcon.setColorFilter(getResources().getColor(R.color.icon));
        circleButton.setColorFilter(getResources().getColor(R.color.icon));
        alignButton.setColorFilter(getResources().getColor(R.color.icon));
        colorButton.setColorFilter(getResources().getColor(R.color.icon));
        fontButton.setColorFilter(getResources().getColor(R.color.icon));
        textEditButton.setColorFilter(getResources().getColor(R.color.icon));
        frameButton.setBackground(null);
        packButton.setBackground(null);
        textButton.setBackground(null);
        stickerButton.setBackground(null);
        effectButton.setBackground(null);
        adjustButton.setBackground(null);
        blurToolButton.setBackground(null);
        cutButton.setBackground(null);
        exposureButton.setBackground(null);
        contrastButton.setBackground(null);
        temperatureButton.setBackground(null);
        highlightButton.setBackground(null);
        sharpenButton.setBackground(null);
        shadowButton.setBackground(null);
        vignetteButton.setBackground(null);
        textPanel.setBackground(null);
        fontPanel.setBackground(null);
        colorPanel.setBackground(null);
        circlePanel.setBackground(null);
        alignPanel.setBackground(null);
    }

    /**
     * Enables or disables the main tool buttons and the photo layout together; panels disable them
     * on entry and re-enable them on exit so no other tool starts mid-edit. The adjustment and
     * text-panel buttons are not included.
     */
    public final void setButtonsClickable(boolean clickable) {
        frameButton.setClickable(clickable);
        packButton.setClickable(clickable);
        effectButton.setClickable(clickable);
        stickerButton.setClickable(clickable);
        textButton.setClickable(clickable);
        adjustButton.setClickable(clickable);
        blurToolButton.setClickable(clickable);
        cutButton.setClickable(clickable);
        photoLayout.setClickable(clickable);
    }

}
