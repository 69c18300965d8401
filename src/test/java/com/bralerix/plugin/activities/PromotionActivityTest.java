/*
 * Robolectric tests that drive PromotionActivity and LockerSetActivity through their real layouts.
 * Each checks what the pages do on the main looper, in the intents they start, in the shadowed
 * wallpapers and in the stub lock settings. Helpers start an activity with or without a ViewInfo,
 * click and drain the looper, advance the clock, and fake an installed app.
 */
package com.bralerix.plugin.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.views.lock.PromotionAllView;
import com.bralerix.plugin.views.lock.PromotionHilockerView;
import com.bralerix.plugin.views.lock.PromotionPreviewViewSmall;
import com.bralerix.plugin.views.lock.ViewInfo;
import com.ikeyboard.emoji.iosemoji.R;

import net.afpro.lockerbase.LockConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The custom shadow replaces WallpaperManager in every test here, so wallpapers set by the pages
 * are kept in its fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class PromotionActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // LockConfig keeps its state in static fields that outlive each test, so both flags are
        // reset before every test.
        app = RuntimeEnvironment.getApplication();
        LockConfig.setHilockerSet(false);
        LockConfig.setLockerEnabled(false);
    }

    /**
     * Without info the intent carries no extra, and the activity falls back to the All page. setup
     * runs create, start and resume, so the page is visible and resumed on return.
     */
    private <T extends PromotionActivity> ActivityController<T> start(Class<T> type, ViewInfo info) {
        Intent intent = new Intent(app, type);
        if (info != null) intent.putExtra(PromotionActivity.EXTRA_INFO, info);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Idling after the click runs any work the click posted, so assertions see its result. Delayed
     * work still needs idle with a time.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs tasks posted with delays up to that
        // point, such as a 500 ms result or a 2000 ms overlay hide.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent nextStarted() {
        // Removes and returns the oldest intent the app started, so each call checks the next one
        // in order.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers a launcher activity for the package, so the page treats the app as installed and
     * can get a launch intent for it.
     */
    private void install(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    @Test
    public void startsTheAllPageOrThePageItIsGiven() {
        // A null extra must give the All view; a Hi Locker ViewInfo must give that page's view.
        assertTrue(start(PromotionActivity.class, null).get().mView instanceof PromotionAllView);
        ViewInfo hilocker = new ViewInfo("PROMOTION_PAGE_HILOCKER", R.layout.promotion_hilocker, R.drawable.locker);
        assertTrue(start(PromotionActivity.class, hilocker).get().mView instanceof PromotionHilockerView);
    }

    @Test
    public void setsTheBundledWallpaperOrSaysItFailed() {
        // The click shows progress and the setting text at once, before the 500 ms result arrives.
        Activity activity = start(PromotionActivity.class, null).get();
        click(activity, R.id.wallpaper);
        assertTrue(shown(activity, R.id.wallpaper_setting_process));
        assertEquals(app.getString(R.string.wallpaper_setting), text(activity, R.id.wallpaper_setting_txt));
        idle(500);
        assertEquals(app.getString(R.string.promotion_wallpaper_set_fail), text(activity, R.id.wallpaper_setting_txt));
        // No size has been suggested, so the shadow reports width and height of 0. With that, the
        // test expects the failure text and no home wallpaper.
        assertNull(WallpaperManagerShadow.of(app).mSystem);

        // After the shadow is given 90 by 160, the same click must succeed. It must hide the
        // progress and store the locker drawable as the home wallpaper.
        WallpaperManagerShadow.of(app).suggestDesiredDimensions(90, 160);
        click(activity, R.id.wallpaper);
        idle(500);
        assertEquals(app.getString(R.string.promotion_wallpaper_set_succ), text(activity, R.id.wallpaper_setting_txt));
        assertFalse(shown(activity, R.id.wallpaper_setting_process));
        assertTrue(WallpaperManagerShadow.of(app).mSystem.sameAs(
                BitmapFactory.decodeResource(app.getResources(), R.drawable.locker)));
        // Tapping the overlay dismisses it.
        click(activity, R.id.wallpaper_overlay);
        assertFalse(shown(activity, R.id.wallpaper_overlay));
    }

    @Test
    public void opensHilockerWhenItIsTheChosenLockScreen() {
        install("com.hilocker");
        // Hi Locker is installed and chosen as the lock screen, so the lock button must open that
        // app rather than turn on this app's lock screen.
        LockConfig.setHilockerSet(true);
        Activity activity = start(PromotionActivity.class, null).get();
        click(activity, R.id.hilocker);
        assertTrue(shown(activity, R.id.wallpaper_overlay));
        assertEquals("com.hilocker", nextStarted().getComponent().getPackageName());
        // The overlay shown on opening Hi Locker must hide itself within 2000 ms.
        idle(2000);
        assertFalse(shown(activity, R.id.wallpaper_overlay));
        // Setting the wallpaper afterwards shows its text again.
        click(activity, R.id.wallpaper);
        assertTrue(shown(activity, R.id.wallpaper_setting_txt));
    }

    @Test
    public void asksForOverlayPermissionThenLocksOnResume() {
        // Without overlay permission, the lock button must open the permission screen and leave
        // the locker off.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PromotionActivity> controller = start(PromotionActivity.class, null);
        click(controller.get(), R.id.hilocker);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertFalse(LockConfig.isLockerEnabled());

        int locks = LockConfig.locker.getLockCount();
        ShadowSettings.setCanDrawOverlays(true);
        // Granting the permission and then pausing and resuming must finish the pending request.
        // The locker turns on, one lock is asked for and the locker drawable becomes the lock
        // wallpaper.
        controller.pause().resume();
        assertTrue(LockConfig.isLockerEnabled());
        assertEquals(locks + 1, LockConfig.locker.getLockCount());
        assertTrue(WallpaperManagerShadow.of(app).mLock.sameAs(
                BitmapFactory.decodeResource(app.getResources(), R.drawable.locker)));
    }

    @Test
    public void turnsOnTheLockScreenAndShowsTheLockPage() {
        // With permission, one click turns the locker on, sets the lock wallpaper and starts
        // LockerSetActivity.
        ShadowSettings.setCanDrawOverlays(true);
        click(start(PromotionActivity.class, null).get(), R.id.hilocker);
        assertTrue(LockConfig.isLockerEnabled());
        assertNotNull(WallpaperManagerShadow.of(app).mLock);
        Intent intent = nextStarted();
        assertEquals(LockerSetActivity.class.getName(), intent.getComponent().getClassName());

        // The view info crosses to the lock page as a parcel, as between activities on a device.
        Parcel parcel = Parcel.obtain();
        // Writing the whole intent and reading it back sends the ViewInfo extra through
        // writeToParcel and CREATOR, so a wrong field order would show up here.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity lockPage = Robolectric.buildActivity(LockerSetActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ImageView wallpaper = lockPage.findViewById(R.id.background);
        // The lock page must show the wallpaper it was sent, not only its layout's own image.
        assertEquals(R.drawable.locker, shadowOf(wallpaper.getDrawable()).getCreatedFromResId());
        int locks = LockConfig.locker.getLockCount();
        click(lockPage, R.id.background);
        // Tapping the wallpaper must ask for exactly one lock and close the lock page.
        assertEquals(locks + 1, LockConfig.locker.getLockCount());
        assertTrue(lockPage.isFinishing());
    }

    @Test
    public void lockPageWithoutPermissionAsksForItAndStays() {
        ShadowSettings.setCanDrawOverlays(false);
        ViewInfo all = new ViewInfo("PROMOTION_PAGE_ALL", R.layout.promotion_all, R.drawable.locker);
        Activity lockPage = start(LockerSetActivity.class, all).get();
        // Without permission, tapping the lock page's wallpaper must open the permission screen
        // and leave the page open. Only close finishes it.
        click(lockPage, R.id.background);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertFalse(lockPage.isFinishing());
        click(lockPage, R.id.btn_close);
        assertTrue(lockPage.isFinishing());
    }

    @Test
    public void downloadsOrOpensTheWallpaperApp() {
        ActivityController<PromotionActivity> controller = start(PromotionActivity.class, null);
        ImageView more = controller.get().findViewById(R.id.set_wallpaper_more);
        // Before the wallpaper app is installed, the button shows the download icon and opens its
        // store page.
        assertEquals(R.drawable.btn_wallpaper_download, shadowOf(more.getDrawable()).getCreatedFromResId());
        click(controller.get(), R.id.wallpaper_more);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.kika.wallpaper", store.getData().getQueryParameter("id"));

        install("com.kika.wallpaper");
        // Installing the app and resuming must switch the icon to more, and the same button must
        // then launch the app.
        controller.pause().resume();
        assertEquals(R.drawable.btn_wallpaper_more, shadowOf(more.getDrawable()).getCreatedFromResId());
        click(controller.get(), R.id.wallpaper_more);
        assertEquals("com.kika.wallpaper", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void backAndCloseFinishAndTheWallpaperTogglesTheBars() {
        Activity activity = start(PromotionActivity.class, null).get();
        View back = activity.findViewById(R.id.btn_back);
        View bottom = activity.findViewById(R.id.bottom);
        // The first tap on the wallpaper must slide the back button up and the bottom bar down by
        // its full height. The second tap must bring both back to 0. The 1000 ms idle lets the
        // animations finish, and 0.5 allows for rounding.
        click(activity, R.id.background);
        idle(1000);
        assertTrue(back.getTranslationY() < 0);
        assertEquals(bottom.getHeight(), bottom.getTranslationY(), 0.5f);
        click(activity, R.id.background);
        idle(1000);
        assertEquals(0, back.getTranslationY(), 0.5f);
        assertEquals(0, bottom.getTranslationY(), 0.5f);

        // Back and close each finish the activity, checked on two separate instances.
        click(activity, R.id.btn_back);
        assertTrue(activity.isFinishing());
        Activity other = start(PromotionActivity.class, null).get();
        click(other, R.id.btn_close);
        assertTrue(other.isFinishing());
    }

    @Test
    public void hilockerPageDownloadsOrOpensHilocker() {
        ViewInfo info = new ViewInfo("PROMOTION_PAGE_HILOCKER", R.layout.promotion_hilocker, R.drawable.locker);
        ActivityController<PromotionActivity> controller = start(PromotionActivity.class, info);
        Activity activity = controller.get();
        // The button text and action follow install state. Before install it shows the download
        // text and opens the store with the preview referrer.
        assertEquals(app.getString(R.string.download_hi_locker), text(activity, R.id.promotion_btn_txt));
        click(activity, R.id.btn_bottom);
        Intent store = nextStarted();
        assertEquals("com.hilocker", store.getData().getQueryParameter("id"));
        assertEquals("promotion_page_preview", store.getData().getQueryParameter("referrer"));

        install("com.hilocker");
        // After install, resuming must switch to the open text, and the button must launch Hi
        // Locker.
        controller.pause().resume();
        assertEquals(app.getString(R.string.open_hi_locker), text(activity, R.id.promotion_btn_txt));
        click(activity, R.id.btn_bottom);
        assertEquals("com.hilocker", nextStarted().getComponent().getPackageName());
        click(activity, R.id.btn_close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewTileShowsItsBadgesAgain() {
        ViewInfo info = new ViewInfo("PROMOTION_PAGE_PREVIEW", R.layout.promotion_preview_small, R.drawable.locker);
        PromotionPreviewViewSmall tile = (PromotionPreviewViewSmall) start(PromotionActivity.class, info).get().mView;
        // Adding the select and lock badges puts them at child indexes 1 and 2.
        tile.addBtnSelect();
        tile.setLock();
        View selected = tile.getChildAt(1);
        View lock = tile.getChildAt(2);
        tile.unSelect();
        tile.unLock();
        // Unselect and unlock must hide both badges.
        assertFalse(selected.isShown() || lock.isShown());
        tile.addBtnSelect();
        tile.setLock();
        assertTrue(selected.isShown() && lock.isShown());
        // Adding them again must show the same two badges rather than add new ones, so the tile
        // keeps 3 children.
        assertEquals(3, tile.getChildCount());
    }
}
