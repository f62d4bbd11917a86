/*
 * Builds, updates and tears down a floating window that the background service draws over other
 * apps to show the nearest camera and other road alerts. createOverlay inflates the layout, adds
 * it through WindowManager and wires ButtonClickListener and DragTouchListener to its views.
 * updateInfo takes camera data and switches the window between a GPS-state view, an idle view and
 * an alert view, and it also starts or drops a banner ad. applyScale resizes the window after
 * visibility changes. windowManager doubles as the created flag: createOverlay builds only while
 * it is null, updateInfo does nothing while it is null, and destroyViews sets it back to null.
 */
package app.hud2;

import app.adapter.DispatchAdapter;
import app.hud.AppUtils;
import app.hud.BannerAdLoader;
import app.listeners.AdLoadListener;
import app.radar.RadarAlertManager;

import air.LorsarixHUDFREE.R;
import air.StrelkaSD.MainService;
import air.StrelkaSD.DataBase.CameraDatabase;
import air.StrelkaSD.Settings.SettingsClass;
import air.StrelkaSD.Views.AmbushHeatView;
import air.StrelkaSD.Views.AverageSectionView;
import air.StrelkaSD.Views.CameraInfoView;
import air.StrelkaSD.Views.CameraNextInfoView;
import air.StrelkaSD.Views.NearestBumpView;
import air.StrelkaSD.Views.NearestTruckCamView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bluetooth.Camera;
import bluetooth.GpsFix;

import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.ArrayList;
import java.util.Date;

public final class CameraOverlay {
    /**
     * Singletons taken once in the constructor. updateInfo reads GPS, section, bump and speed
     * state from alertManager, and banner timing lives in adManager.
     */
    public final RadarAlertManager alertManager;
    public final SettingsClass settings;
    public final CameraDatabase database;
    public final MainService service;
    public final BannerAdLoader adManager;
    /**
     * Non-null only between createOverlay and destroyViews, and checked as the flag that tells
     * whether the window exists.
     */
    public WindowManager windowManager;
    /**
     * container is the part of the layout that applyScale scales. rootView is the whole view tree
     * added to the window manager.
     */
    public ViewGroup container;
    public ViewGroup rootView;
    /**
     * Window position and size. x and y come from saved preferences and change when the window is
     * dragged; width and height are set by applyScale.
     */
    public WindowManager.LayoutParams layoutParams;
    public LinearLayout menu;
    public FrameLayout btnSettings;
    public FrameLayout btnScaleDown;
    public FrameLayout btnScaleUp;
    /**
     * Display factor from the settings percent divided by 100, for example 1.2 for 120. At exactly
     * 1.0, applyScale does nothing.
     */
    public float scale;
    public LinearLayout objectMenu;
    public LinearLayout btnCamLike;
    public LinearLayout btnCamDislike;
    /**
     * Non-null from the moment a banner request starts until destroyBannerAd. While it exists, the
     * GPS-state and idle views keep the window visible.
     */
    public BannerAdView bannerAd = null;
    public LinearLayout bannerAdContainer;
    public LinearLayout btnAddObject;
    public LinearLayout btnEditObject;
    public CameraInfoView camInfoView;
    public TextView distanceText;
    public CameraNextInfoView camNextInfoView;
    public AmbushHeatView ambushHeatView;
    /**
     * Camera last voted on, or -1 for none. ButtonClickListener sets it, and DragTouchListener
     * dims the like button when it equals cameraId.
     */
    public int votedCameraId = -1;
    /**
     * Camera whose dislike waits for the confirming second tap, or -1 when none is waiting.
     */
    public int dislikeConfirmId = -1;
    /**
     * Id of the first camera in the latest non-empty updateInfo list. The like, dislike and
     * object-menu logic act on it.
     */
    public int cameraId = -1;
    /**
     * Camera shown when the object menu was opened. updateInfo closes that menu once a different
     * camera comes first.
     */
    public int lastCameraId = -1;
    public AverageSectionView averageSectionView;
    public NearestTruckCamView nearestTruckCamView;
    public NearestBumpView nearestBumpView;
    /**
     * When true, the window stays visible in the GPS-state and idle views. When false, it hides
     * there unless a banner exists.
     */
    public boolean keepVisible;
    public LinearLayout btnMenuClose;
    public FrameLayout btnObjectMenuClose;
    public LinearLayout btnMainWindow;
    public FrameLayout btnObjectMainWindow;
    public ImageView appIcon;
    public ImageView gpsSignalIcon;
    public FrameLayout btnTurnOff;

    public CameraOverlay(MainService mainService) {
        this.service = mainService;
        this.alertManager = RadarAlertManager.instance;
        this.database = CameraDatabase.instance;
        this.settings = SettingsClass.getInstance();
        this.adManager = BannerAdLoader.INSTANCE;
    }

    /**
     * Both must be non-null, because removing a view that was never added fails. A second call
     * finds windowManager null and skips the removal.
     */
    public final void destroyViews() {
        if (this.windowManager != null && this.rootView != null) {
            this.windowManager.removeView(this.rootView);
            this.rootView.setOnTouchListener(null);
        }
        destroyBannerAd();
        // Clearing windowManager lets the next createOverlay build a new window. The menu and
        // button fields are left set and get replaced on that rebuild.
        this.windowManager = null;
        this.appIcon = null;
        this.camNextInfoView = null;
        this.distanceText = null;
        this.camInfoView = null;
        this.rootView = null;
        this.container = null;
        this.ambushHeatView = null;
        this.averageSectionView = null;
        this.nearestTruckCamView = null;
        this.nearestBumpView = null;
    }

    /**
     * A second call finds bannerAd null and returns with no effect.
     */
    public final void destroyBannerAd() {
        if (this.bannerAd != null) {
            BannerAdLoader bannerAdLoader = this.adManager;
            // Records the removal time in epoch milliseconds on the shared loader before the
            // banner is destroyed.
            bannerAdLoader.lastShowTime = new Date().getTime();
            this.bannerAd.destroy();
            this.bannerAd = null;
            this.bannerAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every info view so each updateInfo branch can start blank and show only what applies.
     * It needs the views from createOverlay, since they are null after destroyViews.
     */
    public final void hideAllInfo() {
        this.appIcon.setVisibility(View.GONE);
        this.gpsSignalIcon.setVisibility(View.GONE);
        this.camInfoView.setVisibility(View.GONE);
        this.camNextInfoView.setVisibility(View.GONE);
        this.distanceText.setVisibility(View.GONE);
        this.ambushHeatView.setVisibility(View.GONE);
        this.averageSectionView.setVisibility(View.GONE);
        this.nearestTruckCamView.setVisibility(View.GONE);
        this.nearestBumpView.setVisibility(View.GONE);
    }

    /**
     * Resizes the window after hiding the menu. Like applyScale, it needs the window to exist.
     */
    public final void hideObjectMenu() {
        this.objectMenu.setVisibility(View.GONE);
        applyScale();
    }

    /**
     * cams is read at index 0 for the main camera and at index 1 for the next one. alertActive is
     * unboxed, so it must not be null. latitude and longitude are the point the first camera's
     * distance is measured from.
     */
    public final void updateInfo(ArrayList<Camera> cams, float ambushRatio, Boolean alertActive, byte vehicleMode, float latitude, float longitude) {
        // Calls made before createOverlay or after destroyViews are ignored.
        if (this.windowManager == null) {
            return;
        }
        GpsFix gpsFix = this.alertManager.radarState;
        // Any state other than GPS_ON takes this branch, whatever camera data was passed in, and
        // closes the object menu.
        if (!this.alertManager.gpsState.equals("GPS_ON")) {
            // The window is shown with only GPS status when keepVisible is on or a banner exists,
            // so a live banner stays on screen.
            this.rootView.setVisibility((this.keepVisible || this.bannerAd != null) ? View.VISIBLE : View.GONE);
            this.rootView.setBackgroundResource(R.drawable.background_black_rounded);
            hideAllInfo();
            hideObjectMenu();
            this.appIcon.setVisibility(View.VISIBLE);
            this.gpsSignalIcon.setVisibility(View.VISIBLE);
            this.gpsSignalIcon.setImageResource(this.alertManager.gpsState.equals("GPS_OFF") ? R.drawable.ic_signal_1 : R.drawable.ic_signal_2);
        } else if ((cams == null || cams.isEmpty()) && ambushRatio <= 0.3f && !this.alertManager.sectionActive && this.alertManager.nearestCamDistance <= 0 && this.alertManager.getNearestBumpDistance() == 0) {
            // nothing to show: only the app icon and the GPS state
            this.rootView.setVisibility((this.keepVisible || this.bannerAd != null) ? View.VISIBLE : View.GONE);
            this.rootView.setBackgroundResource(R.drawable.background_black_rounded);
            hideAllInfo();
            hideObjectMenu();
            this.appIcon.setVisibility(View.VISIBLE);
            this.gpsSignalIcon.setVisibility(View.VISIBLE);
            // With GPS on, the signal icon distinguishes a fixed position from one still
            // searching.
            this.gpsSignalIcon.setImageResource(this.alertManager.isGpsFixed() ? R.drawable.ic_signal_4 : R.drawable.ic_signal_3);
        } else {
            // At least one alert exists here, so the window is shown regardless of keepVisible.
            this.rootView.setVisibility(View.VISIBLE);
            hideAllInfo();
            // Without cameras, each other alert has its own test, and several can be visible at
            // once, such as ambush heat together with an active section.
            if (cams == null || cams.isEmpty()) {
                this.rootView.setBackgroundResource(R.drawable.background_black_rounded);
                hideObjectMenu();
                // Uses the same 0.3 threshold as the idle test, so a ratio of exactly 0.3 counts
                // as nothing to show.
                if (ambushRatio > 0.3f) {
                    this.ambushHeatView.setVisibility(View.VISIBLE);
                    this.ambushHeatView.setHeat(ambushRatio);
                }
                if (this.alertManager.sectionActive) {
                    this.averageSectionView.setVisibility(View.VISIBLE);
                    this.averageSectionView.setAverageSectionDistance(this.alertManager.sectionDistance);
                    this.averageSectionView.setAverageSpeed(gpsFix.getAverageSpeed());
                }
                // Only a positive distance shows the nearest truck camera. Zero or a negative
                // value means there is none.
                if (this.alertManager.nearestCamDistance > 0) {
                    this.nearestTruckCamView.setVisibility(View.VISIBLE);
                    this.nearestTruckCamView.setDistance(this.alertManager.nearestCamDistance);
                }
            } else {
                // The first camera becomes the one the vote and edit flow acts on.
                this.cameraId = cams.get(0).getId();
                // Distance in meters from the first camera to the passed position, formatted with
                // the distance_in_meters string.
                int distanceMeters = AppUtils.distanceMeters(cams.get(0).getLatitude(), cams.get(0).getLongitude(), latitude, longitude);
                this.camInfoView.setVisibility(View.VISIBLE);
                this.distanceText.setVisibility(View.VISIBLE);
                this.distanceText.setText(this.service.getString(R.string.distance_in_meters, distanceMeters));
                // The main menu is closed whenever a camera is shown.
                this.menu.setVisibility(View.GONE);
                applyScale();
                // For example, if the menu was opened on camera 12, an update with camera 15 first
                // closes it, while 12 still first leaves it open.
                if (this.objectMenu.getVisibility() == View.VISIBLE && this.lastCameraId != this.cameraId) {
                    hideObjectMenu();
                }
                CameraInfoView infoView = this.camInfoView;
                short type = cams.get(0).getType();
                byte dirType = cams.get(0).getDirType();
                short[] speeds = cams.get(0).getSpeedLimits(vehicleMode);
                float angle = cams.get(0).getAngle();
                int id = cams.get(0).getId();
                boolean hasNewId = this.database.hasNewId(id);
                // Both limits positive shows two numbers. If only one is positive it shows that
                // one, checking speeds[0] first. With none, the box is hidden. For example, {60,
                // 0} shows 60 and {0, 90} shows 90.
                if (speeds[0] > 0 && speeds[1] > 0) {
                    infoView.dualSpeedLayout.setVisibility(View.VISIBLE);
                    infoView.singleSpeedText.setVisibility(View.GONE);
                    infoView.speedText1.setText(String.valueOf(speeds[0]));
                    infoView.speedText2.setText(String.valueOf(speeds[1]));
                    infoView.speedBox.setVisibility(View.VISIBLE);
                } else if (speeds[0] > 0) {
                    infoView.dualSpeedLayout.setVisibility(View.GONE);
                    infoView.singleSpeedText.setVisibility(View.VISIBLE);
                    infoView.singleSpeedText.setText(String.valueOf(speeds[0]));
                    infoView.speedBox.setVisibility(View.VISIBLE);
                } else if (speeds[1] > 0) {
                    infoView.dualSpeedLayout.setVisibility(View.GONE);
                    infoView.singleSpeedText.setVisibility(View.VISIBLE);
                    infoView.singleSpeedText.setText(String.valueOf(speeds[1]));
                    infoView.speedBox.setVisibility(View.VISIBLE);
                } else {
                    infoView.speedBox.setVisibility(View.GONE);
                }
                // camTypeId caches the type whose icon is shown, so the drawable is looked up
                // again only when the type changes.
                if (infoView.camTypeId != type) {
                    infoView.camTypeIcon.setImageResource(AppUtils.getCamTypeDrawableId(infoView.getContext(), type));
                    infoView.camTypeId = type;
                }
                // The speed box icon also depends on the type, and is set only while the box is
                // visible.
                if (infoView.speedBox.getVisibility() == View.VISIBLE) {
                    infoView.speedBoxIcon.setImageResource(AppUtils.getCamSpeedBoxDrawableId(infoView.getContext(), type));
                }
                // Only dirType 3 and 4 have an icon; every other value hides it.
                if (dirType == 3) {
                    infoView.dirTypeIcon.setVisibility(View.VISIBLE);
                    infoView.dirTypeIcon.setImageResource(R.drawable.cam_dirtype_3);
                } else if (dirType != 4) {
                    infoView.dirTypeIcon.setVisibility(View.GONE);
                } else {
                    infoView.dirTypeIcon.setVisibility(View.VISIBLE);
                    infoView.dirTypeIcon.setImageResource(R.drawable.cam_dirtype_4);
                }
                // The regular icon and the tilt bars appear only when the database reports no new
                // id for this camera.
                infoView.regularIcon.setVisibility(!hasNewId ? View.VISIBLE : View.GONE);
                if (!hasNewId) {
                    // All six bars are hidden first, so each case below leaves exactly three
                    // visible.
                    infoView.tiltBar1.setVisibility(View.INVISIBLE);infoView.tiltBar2.setVisibility(View.INVISIBLE);infoView.tiltBar3.setVisibility(View.INVISIBLE);infoView.tiltBar4.setVisibility(View.INVISIBLE);infoView.tiltBar5.setVisibility(View.INVISIBLE);infoView.tiltBar6.setVisibility(View.INVISIBLE);
                    // The angle picks three consecutive bars that move one step per threshold:
                    // below -2.5 shows bars 4 to 6, below -1.5 shows 3 to 5, below -0.5 shows 2 to
                    // 4, and anything else shows 1 to 3. For example, -2.0 shows bars 3, 4 and 5.
                    if (angle < -2.5f) {
                        infoView.tiltBar4.setVisibility(View.VISIBLE);infoView.tiltBar5.setVisibility(View.VISIBLE);infoView.tiltBar6.setVisibility(View.VISIBLE);
                    } else if (angle < -1.5f) {
                        infoView.tiltBar4.setVisibility(View.VISIBLE);infoView.tiltBar5.setVisibility(View.VISIBLE);infoView.tiltBar3.setVisibility(View.VISIBLE);
                    } else if (angle < -0.5f) {
                        infoView.tiltBar4.setVisibility(View.VISIBLE);infoView.tiltBar2.setVisibility(View.VISIBLE);infoView.tiltBar3.setVisibility(View.VISIBLE);
                    } else {
                        infoView.tiltBar1.setVisibility(View.VISIBLE);infoView.tiltBar2.setVisibility(View.VISIBLE);infoView.tiltBar3.setVisibility(View.VISIBLE);
                    }
                }
                if (alertActive) {
                    this.rootView.setBackgroundResource(R.drawable.background_red_rounded);
                } else {
                    this.rootView.setBackgroundResource(R.drawable.background_black_rounded);
                }
                // A second camera, if present, goes to the smaller next-camera view with its type,
                // both speeds and whether it lies ahead.
                if (cams.size() > 1) {
                    this.camNextInfoView.setVisibility(View.VISIBLE);
                    short[] speeds2 = cams.get(1).getSpeedLimits(vehicleMode);
                    CameraNextInfoView cameraNextInfoView = this.camNextInfoView;
                    short type2 = cams.get(1).getType();
                    short nextSpeed1 = speeds2[0];
                    short nextSpeed2 = speeds2[1];
                    boolean isCamAhead = this.alertManager.isCamAhead(cams.get(1).getId());
                    cameraNextInfoView.setInfo(type2, nextSpeed1, nextSpeed2, isCamAhead);
                }
            }
            // This check runs after both the camera and no-camera cases, so a bump can appear next
            // to either.
            if (this.alertManager.getNearestBumpDistance() > 0) {
                this.nearestBumpView.setVisibility(View.VISIBLE);
                this.nearestBumpView.setDistance(this.alertManager.getNearestBumpDistance());
                // Uses nearestBumpType only when there are active bumps and a nearest one is set;
                // otherwise it falls back to type 1.
                this.nearestBumpView.setBumpType(!this.alertManager.activeBumps.isEmpty() && this.alertManager.nearestBumpDistance != -1 ? this.alertManager.nearestBumpType : 1);
            }
        }
        // load a banner while the conditions allow it, drop it once they no longer do
        if (this.bannerAd == null && gpsFix.loadCount < BannerAdLoader.MAX_LOAD_COUNT && this.alertManager.movingFast && !this.settings.isANR()) {
            // shouldReload on the shared loader decides whether a new banner may be requested now.
            // If it refuses, bannerAd stays null and the next update asks again.
            if (this.bannerAd == null) {
                BannerAdLoader bannerAdLoader = this.adManager;
                if (bannerAdLoader.shouldReload()) {
                    // bannerAd is set before the request starts, so later updates see it non-null
                    // and do not begin a second load.
                    this.bannerAd = new BannerAdView(this.service);
                    DispatchAdapter dispatchAdapter = new DispatchAdapter(24, this);
                    // When the loader's shown flag is set, the adapter's onDismiss is called
                    // directly. Otherwise the ads SDK is initialized first, with a listener that
                    // receives the same adapter.
                    if (bannerAdLoader.shown) {
                        dispatchAdapter.onDismiss();
                    } else {
                        MobileAds.initialize(this.service, new AdLoadListener(bannerAdLoader, 3, dispatchAdapter));
                    }
                }
            }
        } else if (this.bannerAd != null && (gpsFix.loadCount > BannerAdLoader.MAX_FAILURES || this.settings.isANR())) {
            // Drops the banner once the fix's load count exceeds MAX_FAILURES or the ANR setting
            // turns on.
            destroyBannerAd();
        }
        // Resizing last lets the window match whatever the branches above showed or hid.
        applyScale();
    }

    /**
     * Does nothing while a window exists. To rebuild, call destroyViews first, as the scale
     * buttons do.
     */
    public final void createOverlay(float scale, boolean keepVisible2) {
        if (this.windowManager == null) {
            Context context = this.service;
            // Inflated without a parent, because the window manager becomes its parent in addView.
            this.rootView = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_background, null, false);
            this.container = this.rootView.findViewById(R.id.container);
            this.camInfoView = this.rootView.findViewById(R.id.cam_info_container);
            this.distanceText = this.rootView.findViewById(R.id.distance_txt);
            this.appIcon = this.rootView.findViewById(R.id.app_icon);
            this.gpsSignalIcon = this.rootView.findViewById(R.id.gps_search);
            this.bannerAdContainer = this.rootView.findViewById(R.id.banner_ad_container);
            this.ambushHeatView = this.rootView.findViewById(R.id.ambush_heat_meter);
            this.averageSectionView = this.rootView.findViewById(R.id.average_speed_section);
            this.nearestTruckCamView = this.rootView.findViewById(R.id.nearest_truck_cam);
            this.nearestBumpView = this.rootView.findViewById(R.id.nearest_bump);
            this.camNextInfoView = this.rootView.findViewById(R.id.cam_next_info_container);
            this.btnCamLike = this.rootView.findViewById(R.id.btn_cam_like);
            this.btnCamDislike = this.rootView.findViewById(R.id.btn_cam_dislike);
            this.objectMenu = this.rootView.findViewById(R.id.background_object_menu);
            this.menu = this.rootView.findViewById(R.id.background_menu);
            this.btnObjectMenuClose = this.rootView.findViewById(R.id.btn_background_object_menu_close);
            this.btnMenuClose = this.rootView.findViewById(R.id.btn_background_menu_close);
            this.btnMainWindow = this.rootView.findViewById(R.id.btn_main_window);
            this.btnObjectMainWindow = this.rootView.findViewById(R.id.btn_background_object_main_window);
            this.btnTurnOff = this.rootView.findViewById(R.id.btn_turn_off);
            this.btnAddObject = this.rootView.findViewById(R.id.btn_add_object);
            this.btnEditObject = this.rootView.findViewById(R.id.btn_edit_object);
            this.btnScaleDown = this.rootView.findViewById(R.id.btn_background_menu_scale_down);
            this.btnScaleUp = this.rootView.findViewById(R.id.btn_background_menu_scale_up);
            this.btnSettings = this.rootView.findViewById(R.id.btn_background_menu_settings);
            // The banner, main menu and object menu start hidden; taps and updateInfo reveal them
            // later.
            this.bannerAdContainer.setVisibility(View.GONE);
            this.menu.setVisibility(View.GONE);
            this.objectMenu.setVisibility(View.GONE);
            this.appIcon.setImageResource(R.mipmap.ic_launcher_round);
            this.gpsSignalIcon.setImageResource(R.drawable.ic_signal_3);
            // Stored before the first updateInfo and applyScale, which read them.
            this.keepVisible = keepVisible2;
            this.scale = scale;
            // overlay window type: TYPE_APPLICATION_OVERLAY on API 26+, TYPE_PHONE before
            int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            // Not focusable, so keys go to the app underneath.
            this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Restores the position that DragTouchListener saves on every finger lift.
            SharedPreferences preferences = context.getSharedPreferences("background_window_position", Context.MODE_PRIVATE);
            // The default position is y 25 and x 0 when none has been saved.
            this.layoutParams.gravity = Gravity.TOP;
            this.layoutParams.y = preferences.getInt("y", 25);
            this.layoutParams.x = preferences.getInt("x", 0);
            // Assigned after the views exist and before updateInfo, which returns early while it
            // is null.
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            this.windowManager.addView(this.rootView, this.layoutParams);
            // Draws the first state with no cameras and zero ambush, so the window opens in the
            // GPS-state or idle view already sized by applyScale.
            updateInfo(null, 0.0f, false, (byte) 0, 0.0f, 0.0f);
            // Drag and tap handling goes on the root view, so the whole window can be moved.
            this.rootView.setOnTouchListener(new DragTouchListener(this));
            // Each button gets its own listener, with the action code that selects its branch in
            // ButtonClickListener.onClick.
            this.btnCamLike.setOnClickListener(new ButtonClickListener(this, 3));
            this.btnCamDislike.setOnClickListener(new ButtonClickListener(this, 6));
            this.btnObjectMenuClose.setOnClickListener(new ButtonClickListener(this, 7));
            this.btnMenuClose.setOnClickListener(new ButtonClickListener(this, 8));
            this.btnMainWindow.setOnClickListener(new ButtonClickListener(this, 9));
            this.btnObjectMainWindow.setOnClickListener(new ButtonClickListener(this, 10));
            this.btnTurnOff.setOnClickListener(new ButtonClickListener(this, 11));
            this.btnAddObject.setOnClickListener(new ButtonClickListener(this, 0));
            this.btnEditObject.setOnClickListener(new ButtonClickListener(this, 1));
            this.btnScaleDown.setOnClickListener(new ButtonClickListener(this, 2));
            this.btnScaleUp.setOnClickListener(new ButtonClickListener(this, 4));
            this.btnSettings.setOnClickListener(new ButtonClickListener(this, 5));
        }
    }

    /**
     * At exactly 1.0 the window keeps its WRAP_CONTENT layout and sizes itself, so nothing is
     * done.
     */
    public final void applyScale() {
        if (this.scale != 1.0f) {
            // The container is reset to WRAP_CONTENT before measuring, so the fixed size from a
            // previous call does not limit the new measurement.
            this.container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.container.measure(-2, -2);
            // The unscaled size is fixed as the container's layout size. setScaleX and setScaleY
            // change only how it is drawn, not how much room layout gives it.
            this.container.getLayoutParams().width = this.container.getMeasuredWidth();
            this.container.getLayoutParams().height = this.container.getMeasuredHeight();
            this.container.setScaleX(this.scale);
            this.container.setScaleY(this.scale);
            // The window gets the root's measured size times the scale. For example, 400 by 200
            // becomes 600 by 300 at 1.5 and 200 by 100 at 0.5, so the window fits the scaled
            // drawing.
            this.rootView.measure(-2, -2);
            this.layoutParams.width = (int) (((float) this.rootView.getMeasuredWidth()) * this.scale);
            this.layoutParams.height = (int) (((float) this.rootView.getMeasuredHeight()) * this.scale);
            // Pushes the new size to the live window, so windowManager must be set.
            this.windowManager.updateViewLayout(this.rootView, this.layoutParams);
        }
    }
}
