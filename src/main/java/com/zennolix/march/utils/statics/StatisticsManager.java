/*
 * Queues report events and sends them in passes on a single background thread, retrying failures
 * after a growing delay. Each send method checks its arguments, wraps them in a NormalEvent and
 * passes it to addEvent, which appends it to the shared events list and calls startWorker.
 * startWorker submits run to the single-thread executor unless a pass is marked as working or the
 * queue is empty. run calls isDone on each queued event, removes those that finished and schedules
 * a later check through ThreadUtil.postDelayed. The working flag, the queue and lastDelay are
 * state shared by every caller of the one instance.
 */
package com.zennolix.march.utils.statics;

import android.text.TextUtils;

import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.lock.business.data.AppLockDataManager;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 作用：上报管理器
 */
public class StatisticsManager implements Runnable {

	private static final String TAG = "Statistics";

    /**
     * Pending events in insertion order. CopyOnWriteArrayList lets callers append while a pass
     * iterates: each iteration sees a snapshot, and removing an element during it does not throw
     * ConcurrentModificationException.
     */
    CopyOnWriteArrayList<StatEvent> events = new CopyOnWriteArrayList<StatEvent>();

    /**
     * run sets this for the length of a pass, and startWorker reads it so that it does not queue a
     * second pass while one is in progress. Events added in the meantime wait for the follow-up
     * check that run schedules.
     */
    private boolean working = false;

	/**
	 * With a single thread, passes run one after another, and the network calls inside isDone stay
	 * off the caller's thread.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	private static StatisticsManager instance;

    /**
     * Lazy singleton. The method is synchronized so that two threads calling it first cannot
     * create two managers with separate queues.
     */
    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /**
     * Maps the lock type from AppLockDataManager to a PasswordTypeEvents value: 1 gives pattern, 2
     * gives number and 3 gives fingerprint. Any other value, such as 0, also falls back to number.
     */
    public static String getPasswordKey(){
        int lockType = AppLockDataManager.getInstance().getLockType();
        switch (lockType){
            case 1:
                return PasswordTypeEvents.PATTERN_PASSWORD;
            case 2:
                return PasswordTypeEvents.NUMBER_PASSWORD;
            case 3:
                return PasswordTypeEvents.FINGERPRINT_PASSWORD;
        }
        return PasswordTypeEvents.NUMBER_PASSWORD;
    }

    /**
     * Returns exactly what getPasswordKey returns.
     */
    public static String getPasswordTypeLabel() {
        return getPasswordKey();
    }

    /**
     * Scans the queued events and returns false at the first one whose action, type and extra all
     * match. Only events still waiting count, so an identical event sent after the earlier one was
     * removed is queued again. Every entry is cast to NormalEvent, which is the only type addEvent
     * accepts. extra.equals(null) is false, so a queued event built from an extras array, whose
     * extra is null, never matches.
     */
    private boolean isNotDuplicate(String action, String type, String extra) {
        for (StatEvent queued : events){
            NormalEvent event = (NormalEvent) queued;
            if (event.getAction().equals(action)
                    && event.getType().equals(type)
                    && extra.equals(event.getExtra())){
                return false;
            }
        }
        return true;
    }

    /**
     * Every add also tries to start the worker. If a pass is already running, the new event waits
     * for the follow-up check.
     */
    private void addEvent(NormalEvent event){
        events.add(event);
        startWorker();
    }

    /**
     * Backoff in milliseconds, built up over consecutive passes that left events unsent.
     * resetDelay sets it back to zero after a pass that sends everything.
     */
    private long lastDelay;

    /**
     * Each call adds five minutes (300000 ms) and returns the total while it stays under two hours
     * (7200000 ms). Consecutive calls give 300000, 600000, 900000 and so on. From the 24th call in
     * a row it returns the cap of 7200000, while lastDelay itself keeps growing past it.
     */
    private long nextDelay(){
        lastDelay += 5 * 60 * 1000;
        if (lastDelay < 2 * 60 * 60 * 1000){
            return lastDelay;
        }
        return 2 * 60 * 60 * 1000;
    }

    private void resetDelay(){
        lastDelay = 0;
    }

    /**
     * The parameters come in the order type, action, while the NormalEvent constructor takes
     * action first. That swap is what puts each value into its own query field. If type, action or
     * extra is empty or null, the method only logs an error and queues nothing. reported becomes
     * the event's reportEnabled.
     */
    public void sendWithExtra(String type, String action, String extra, boolean reported) {
        if (!TextUtils.isEmpty(type)
                && !TextUtils.isEmpty(action)
                && !TextUtils.isEmpty(extra)) {
            // The extra is logged as ex1, the same key that buildQuery gives it in the query.
            Logger.info(TAG, "send type", type + " action :" + action + ",ex1:" + extra);
            addEvent(new NormalEvent(action, type, extra, reported));
        } else {
            Logger.error(TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
        }
    }

    public void trackEvent(String type, String action, String extra, boolean reported) {
        // Runs the same checks and queueing as sendWithExtra.
        sendWithExtra(type, action, extra, reported);
    }

    /**
     * Queues an event with no ex parameters; only type and action must be non-empty.
     */
    public void sendSimple(String type, String action, boolean reported) {
        if (!TextUtils.isEmpty(type)
                && !TextUtils.isEmpty(action)) {
            Logger.info(TAG, "send type", type + " action :" + action);
            addEvent(new NormalEvent(action, type, reported));
        } else {
            Logger.error(TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
        }
    }

    /**
     * A null or zero-length array is rejected, but its elements are not checked. An empty element
     * is sent as an empty value, such as "ex1=".
     */
    public void sendWithExtras(String type, String action, String[] extras, boolean reported) {
        if (!TextUtils.isEmpty(type)
                && !TextUtils.isEmpty(action)
                && extras != null && extras.length > 0) {
            StringBuilder builder = new StringBuilder("expands:");
            for (int i = 0; i < extras.length; i++){
                // Each value is followed by a bar, so {"a", "b"} logs "expands:a|b|".
                builder.append(extras[i]).append('|');
            }
            Logger.info(TAG, "send type", type + " action :" + action + "," + builder.toString());
            addEvent(new NormalEvent(action, type, extras, reported));
        } else {
            Logger.error(TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
        }
    }

    /**
     * Works like sendWithExtra, but also skips the event while an identical action, type and extra
     * is still queued.
     */
    public void sendIfNew(String type, String action, String extra, boolean reported){
        if (!TextUtils.isEmpty(type)
                && !TextUtils.isEmpty(action)
                && !TextUtils.isEmpty(extra)
                && isNotDuplicate(action, type, extra)) {
            Logger.info(TAG, "send type", type + " action :" + action);
            addEvent(new NormalEvent(action, type, extra, reported));
        } else {
            Logger.error(TAG, "sendNormalStatistics error!!, type:" + type + " action:" + action);
            // Even when nothing was added, this nudges the worker so that an existing backlog is
            // picked up.
            startWorker();
        }
    }

    /**
	 * 启动上报线程
	 */
	void startWorker() {
		if (!working) {// 避免重复启动
            // With nothing queued, no pass is submitted; the next addEvent starts one.
            if (!events.isEmpty()) {
				executor.execute(this);
            }else {
                Logger.info(TAG, "type list is empty.");
            }
		} else {
            Logger.info(TAG, "work thread already started.", events.size());
		}
	}

		/**
	 * 上报执行代码
	 */
	@Override
	public void run() {
        Logger.info(TAG, "start work thread", Thread.currentThread().getId(), events.size());
		// Set before any sending, so startWorker calls made during the pass do not submit another
		// run.
		working = true;

		// The first pass walks a snapshot, so events added while it ran are not seen. If it sent
		// everything and the list is still non-empty, a second pass handles those newcomers. If
		// any send in the first pass fails, the second pass is skipped and retries wait for the
		// delayed check.
		boolean allSent = removeSentEvents();
        if (allSent && !events.isEmpty()){
            allSent = removeSentEvents();
        }
        // Only a pass that leaves nothing unsent resets the backoff; a failure keeps it growing.
        if (allSent){
            resetDelay();
        }
        // Cleared before the follow-up is scheduled, so the delayed startWorker is not turned away
        // by a stale flag.
        working = false;
        // The follow-up runs after 5 when everything was sent, or after nextDelay() when something
        // failed. It restarts the worker only if events remain, such as items added late or
        // failures waiting for a retry. The delay argument is evaluated here, so nextDelay
        // advances exactly once per failed pass.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!events.isEmpty()){
                    startWorker();
                }
            }
        }, allSent ? 5 : nextDelay());
        Logger.info(TAG, "end work thread", Thread.currentThread().getId(), events.size(), allSent);
	}

    /**
     * Calls isDone on every queued event in order, one network request each, and removes those
     * that return true. The loop continues past a failure so that later events still get their
     * attempt. The result is false if any event stayed in the queue.
     */
    private boolean removeSentEvents() {
        boolean allSent = true;
        for (StatEvent event : events) {
            if (event.isDone()){
                // Removal copies the backing array while the running iterator keeps its old
                // snapshot, so no remaining element is skipped.
                events.remove(event);
            }else {
                allSent = false;
            }
        }
        return allSent;
    }

    /**
     * Private, so getInstance is the only way to reach the shared queue.
     */
    private StatisticsManager() {
	}

    /**
     * SERVICE has the value "service", the one action that NormalEvent.updateReportState handles
     * separately, parsing its extra as a yyyy-MM-dd date.
     */
    public interface AppEvents {

        String APP_ENV = "app_env";
        String APP_OPEN = "app_open";
        String APP_NEW_INSTALL = "app_new_install";
        String APP_NEW_INSTALL_REFERRER = "app_new_install_referrer";
        String APP_NEW_INSTALL_CHANNEL = "app_new_install_channel";
        String APP_UPDATE = "app_update";
        String SERVICE = "service";
        String LOCK_OPEN = "lock_open";
    }

    /**
     * Every value here uses only lowercase letters and underscores, so URL-encoding in buildQuery
     * leaves it unchanged.
     */
    public interface DialogEvents {

        String DLG_ACTION = "dlg_action";
        String INSTALL_MONITOR_SHOW = "install_monitor_show";
        String INSTALL_MONITOR_OK = "install_monitor_ok";
        String INSTALL_MONITOR_CLOSE = "install_monitor_close";
        String FORGET_PWD_SHOW = "forget_pwd_show";
        String FORGET_PWD_OK = "forget_pwd_ok";
        String FORGET_PWD_CLOSE = "forget_pwd_close";
        String SELFIE_SHOW = "selfie_show";
        String SELFIE_OK = "selfie_ok";
        String SELFIE_CLOSE = "selfie_close";
        String SET_CREATE_PWD_SHOW = "set_create_pwd_show";
        String SET_CREATE_PWD_OK = "set_create_pwd_ok";
        String SET_CREATE_PWD_CLOSE = "set_create_pwd_close";
        String RETRIEVE_PWD_SHOW = "retrieve_pwd_show";
        String RETRIEVE_PWD_OK = "retrieve_pwd_ok";
        String RETRIEVE_PWD_CLOSE = "retrieve_pwd_close";
        String ADVANCE_FINGER_SHOW = "advance_finger_show";
        String ADVANCE_FINGER_OK = "advance_finger_ok";
        String ADVANCE_FINGER_CLOSE = "advance_finger_close";
        String FEEDBACK_EXIT_SHOW = "feedback_exit_show";
        String FEEDBACK_EXIT_OK = "feedback_exit_ok";
        String FEEDBACK_EXIT_CLOSE = "feedback_exit_close";
        String MAIN_PERMISSION_SHOW = "main_permission_show";
        String MAIN_PERMISSION_OK = "main_permission_ok";

    }


    /**
     * These are the three values that getPasswordKey chooses among.
     */
    public interface PasswordTypeEvents {

        String PATTERN_PASSWORD = "pattern_password";
        String NUMBER_PASSWORD = "number_password";
        String FINGERPRINT_PASSWORD = "fingerprint_password";
    }


    /**
     * Several names here, such as FB_INSERT_LOADING, have the same value in AdPreloadEvents. A
     * receiver can tell such reports apart only by their other fields.
     */
    public interface AdClickEvents {

        String AD_RESULT = "ad_result";
        String FB_INSERT_LOADING = "fb_insert_loading";
        String FB_INSERT_SHOW = "fb_insert_show";
        String FB_INSERT_FAILED = "fb_insert_failed";
        String FB_INSERT_CLICK = "fb_insert_click";
        String FB_NATIVE_LOADING = "fb_native_loading";
        String FB_NATIVE_SHOW = "fb_native_show";
        String FB_NATIVE_FAILED = "fb_native_failed";
        String FB_NATIVE_CLICK = "fb_native_click";
        String FB_BANNER_LOADING = "fb_banner_loading";
        String FB_BANNER_SHOW = "fb_banner_show";
        String FB_BANNER_FAILED = "fb_banner_failed";
        String FB_BANNER_CLICK = "fb_banner_click";
        String ADMOB_INSERT_LOADING = "admob_insert_loading";
        String ADMOB_INSERT_SHOW = "admob_insert_show";
        String ADMOB_INSERT_FAILED = "admob_insert_failed";
        String ADMOB_INSERT_CLICK = "admob_insert_click";
        String ADMOB_NATIVE_LOADING = "admob_native_loading";
        String ADMOB_NATIVE_SHOW = "admob_native_show";
        String ADMOB_NATIVE_FAILED = "admob_native_failed";
        String ADMOB_NATIVE_CLICK = "admob_native_click";
        String ADMOB_BANNER_LOADING = "admob_banner_loading";
        String ADMOB_BANNER_SHOW = "admob_banner_show";
        String ADMOB_BANNER_FAILED = "admob_banner_failed";
        String ADMOB_BANNER_CLICK = "admob_banner_click";

    }

    public interface AdPreloadEvents {

        String AD_PRELOAD_RESULT = "ad_preload_result";
        String FB_INSERT_LOADING = "fb_insert_loading";
        String FB_INSERT_DONE = "fb_insert_done";
        String FB_INSERT_FAILED = "fb_insert_failed";
        String FB_NATIVE_LOADING = "fb_native_loading";
        String FB_NATIVE_DONE = "fb_native_done";
        String FB_NATIVE_FAILED = "fb_native_failed";
        String FB_BANNER_LOADING = "fb_banner_loading";
        String FB_BANNER_DONE = "fb_banner_done";
        String FB_BANNER_FAILED = "fb_banner_failed";
        String ADMOB_INSERT_LOADING = "admob_insert_loading";
        String ADMOB_INSERT_DONE = "admob_insert_done";
        String ADMOB_INSERT_FAILED = "admob_insert_failed";
        String ADMOB_NATIVE_LOADING = "admob_native_loading";
        String ADMOB_NATIVE_DONE = "admob_native_done";
        String ADMOB_NATIVE_FAILED = "admob_native_failed";
        String ADMOB_BANNER_LOADING = "admob_banner_loading";
        String ADMOB_BANNER_DONE = "admob_banner_done";
        String ADMOB_BANNER_FAILED = "admob_banner_failed";
    }

    public interface SelfUpdateEvents {

        String SELF_UPDATE = "self_update";
        String SELF_UPDATE_BANNER_SHOW = "self_update_banner_show";
        String SELF_UPDATE_BANNER_CLICK = "self_update_banner_click";
        String SELF_UPDATE_DIALOG_SHOW = "self_update_dialog_show";
        String SELF_UPDATE_DIALOG_CLICK = "self_update_dialog_click";
    }

    /**
     * Generic values such as "select" and "cancel" also appear in HiderEvents. isNotDuplicate
     * compares action, type and extra together, so a shared word on its own does not make two
     * events duplicates.
     */
    public interface AlbumEvents {
        String HIDE_ALBUM = "hide_album";
        String IMPORTFILE_HOME_SHOW = "importfile_home_show";
        String IMPORTFILE_HOME_CLICK = "importfile_home_click";
        String IMPORTFILE_ALBUMLIST_SHOW = "improtfile_albumlist_show";
        String IMPORTFILE_ALBUMLIST_CLICK = "improtfile_albumlist_click";
        String SELECT = "select";
        String CANCEL = "cancel";
        String CONFIRM = "confirm";
        String HIDE = "hide";
        String ALL = "all";
        String SELECT_VIDEO = "select_video";
        String SELECT_IMAGE = "select_image";
        String ALBUMLIST_SHOW = "albumlist_show";
        String ALBUMLIST_ADD_CLICK = "albumlist_add_click";
        String ALBUMLIST_ADDMENU_CLICK = "albumlist_addmenu_click";

        String PREVIEW_IMG_SHOW = "preview_img_show";
        String PREVIEW_IMG_CLICK = "preview_img_click";
        String PREVIEW_VIDEO_SHOW = "preview_video_show";
        String PREVIEW_VIDEO_CLICK = "preview_img_click";
        String SHARE = "share";
        String UNHIDE = "unhide";
        String MOVE = "move";
        String DELETE = "delete";
        String ROTATE = "rotate";

        String TOOLS_SHARE_SHOW = "tools_share_show";
        String TOOLS_SHARE_CLICK = "tools_share_click";
        String TOOLS_UNHIDE_SHOW = "tools_unhide_show";
        String TOOLS_UNHIDE_CLICK = "tools_unhide_click";
        String ORIGINAL_PATH = "orginalpath";
        String FIX_PATH = "fixpath";
        String TOOLS_MOVE_SHOW = "tools_move_show";
        String TOOLS_MOVE_CLICK = "tools_move_click";
        String ALBUM = "album";
        String NEW_ALBUM = "newalbum";
        String TOOLS_DELETE_SHOW = "tools_delete_show";
        String TOOLS_DELETE_CLICK = "tools_delete_click";
        String CHECK = "check";
        String UNCHECK = "uncheck";
        String TO_TRASH = "totrash";
    }

    public interface HiderEvents {

        String HIDER_PAGE = "hider_page";
        String HIDEALBUM_CLICK = "hidealbum_click";
        String HIDEAPP_CLICK = "hideapp_click";
        String FIRST_TIPS = "firsttips";
        String LAUNCH_APP = "launchapp";
        String ADD_CLICK = "add_click";
        String ADD_MENU_CLICK = "add_menu_click";
        String ADD_ALBUM = "addalbum";
        String IMPORT_FILE = "importfile";
        String TAKE_PHOTO = "takephoto";
        String TAKE_VIDEO = "takevideo";
        String IMPORT_APP = "importapp";
        String THROUGH = "through";
        String BLOCK = "block";
        String DELETE = "delete";
        String CANCEL = "cancel";
        String RENAME = "rename";
        String BIT_32 = "32bit";
        String NEWALBUM_SHOW = "newalbum_show";
        String NEWALBUM_CLICK = "newalbum_click";
        String INPUT = "input";
        String NEWALBUM_CANCEL = "cancel";
        String NEWALBUM_CONFIRM = "confirm";
        String EDITALBUM_SHOW = "editalbum_show";
        String EDITALBUM_CLICK = "editalbum_click";
        String RENAMEALBUM_CLICK = "renamealbum_click";

        String IMPORTAPP_SELECT_SHOW = "importapp_select_show";
        String IMPORTAPP_SELECT_CLICK = "importapp_select_click";
        String IMPORTAPP_SELECT_CHECK = "check";
        String IMPORTAPP_SELECT_UNCHECK = "uncheck";
        String IMPORTAPP_SELECT_BLOCK = "block";
        String DELETEAPP_SELECT_SHOW = "deleteapp_select_show";
        String DELETEAPP_SELECT_CLICK = "deleteapp_select_click";

    }

    /**
     * REPLACE_SNS_GOOGLE_PLUS ends in '+', which URLEncoder sends as "%2B", so it is not read back
     * as a space.
     */
    public interface AdvanceEvents{
        String ADVANCE_PAGE = "advance_page";
        String FINGERPRINT_CLICK = "fingerprint_click";
        String ADV_PASSWORD_CLICK = "adv_password_click";
        String FINGERPRINT_DONE = "fingerprint_done";

        String UNINSTALL_PROTECT = "uninstall_protect";
        String UNINSTALL_PROTECT_DONE = "uninstall_protect_done";

        String HIDDEN_ICON = "hidden_icon";
        String HIDDEN_ICON_BROWSER = "hidden_icon_browser";
        String HIDDEN_ICON_DIALPAD = "hidden_icon_dialpad";

        String HIDDEN_ICON_ON = "hidden_icon_on";
        String HIDDEN_ICON_OFF = "hidden_icon_off";

        String INTRUDER_SELFIE = "intruder_selfie";
        String INTRUDER_SELFIE_ON = "intruder_selfie_on";
        String INTRUDER_SELFIE_OFF = "intruder_selfie_off";

        String REPLACE_ICON = "replace_icon";

        String REPLACE_APPLOCK = "replace_applock";
        String REPLACE_CALC = "replace_calc";
        String REPLACE_CLOCK = "replace_clock";
        String REPLACE_CALENDAR = "replace_calendar";
        String REPLACE_WEATHER = "replace_weather";
        String REPLACE_NOTE = "replace_note";
        String REPLACE_RECORDER = "replace_recorder";

        String REPLACE_SNS = "replace_sns";
        String REPLACE_SNS_FB = "replace_sns_fb";
        String REPLACE_SNS_TWITTER = "replace_sns_twitter";
        String REPLACE_SNS_LINKEDIN = "replace_sns_linkedin";
        String REPLACE_SNS_GOOGLE_PLUS = "replace_sns_google+";
    }

    public interface SetPasswordEvents{
        String FIRST_GUIDE = "first_guide";

        String SUCCESS = "suc";

        String FAIL = "fail";

        String PATTERN = "pattern";
        String PIN = "pin";

        String CLICK_PATTERN = "click_pattern";
        String CLICK_PIN = "click_pin";
        String CLICK_RESET = "click_reset";

        String NEWUSERS_SETPWD1_SHOW = "newusers_setpwd1_show";
        String NEWUSERS_SETPWD1_RESULT = "newusers_setpwd1_result";
        String NEWUSERS_SETPWD1_CLICK = "newusers_setpwd1_click";

        String NEWUSERS_SETPWD2_SHOW = "newusers_setpwd2_show";
        String NEWUSERS_SETPWD2_CLICK = "newusers_setpwd2_click";
        String NEWUSERS_SETPWD2_RESULT = "newusers_setpwd2_result";
    }

    /**
     * OFF_ON and ON_OFF contain '-', which URLEncoder passes through unchanged.
     */
    public interface LockSettingEvents{
        String ADVANCED = "advanced";

        String OFF_ON = "off-on";
        String ON_OFF = "on-off";
        String IMG_PREFIX = "img_";

        String ENABLE_ON = "enable_on";
        String ENABLE_OFF = "enable_off";

        String HAS_FINGERPRINT = "has_fingerprint";
        String NO_FINGERPRINT = "no_fingerprint";

        String TYPE_PIN = "type_pin";
        String TYPE_PATTERN = "type_pattern";
        String TYPE_FINGERPRINT = "type_fingerprint";

        String VIBRATE_ON = "vibrate_on";
        String VIBRATE_OFF = "vibrate_off";

        String INVISIBLE_ON = "invisible_on";
        String INVISIBLE_OFF = "invisible_off";

        String CHECK_ON = "check_on";
        String CHECK_OFF = "check_off";

        String CLICK_SWITCH = "click_switch";
        String CHECK_MAIN = "check_main";
        String CHECK_OTHERAPPS = "check_otherapps";

        String PASSWORD_SHOW = "password_show";
        String PASSWORD_CLICK_TYPE = "passwordt_click_type";
        String PASSWORD_CLICK_FINGERPRINT = "passwordt_click_fingerprint";
        String PASSWORD_CLICK_CHANGE = "password_click_change";
        String PASSWORD_CLICK_EMAIL = "password_click_email";
        String PASSWORD_CLICK_VIBRATION= "password_click_vibration";
        String PASSWORD_CLICK_INVISIBLE_PATTERNS= "passwordt_click_invisiblepatterns";
        String PASSWORD_FINGERPRINT_CLICK= "passwordt_fingerprint_click";
        String PASSWORD_FINGERPRINT_SHOW= "passwordt_fingerprint_show";
        String PASSWORD_TYPE_CHANGE_DONE= "passwordt_type_change_done";


    }

    public interface PrivateMsgEvents{
        String PRIVATE_MSG = "private_msg";
        String PRIVATE_MSG_OPEN = "private_msg_open";
        String PRIVATE_MSG_CLOSE = "private_msg_close";
        String PRIVATE_MSG_ENTER_CLICK = "private_msg_enter_click";
        String PRIVATE_MSG_GUIDE_SHOW = "private_msg_guide_show";
        String PRIVATE_MSG_GUIDE_CLICK = "private_msg_guide_click";
        String PRIVATE_MSG_NOTIFICATION_PERMISSION_OPEN = "private_msg_notification_permission_open";
        String PRIVATE_MSG_LOCK_OPEN = "private_msg_lock_open";
        String PRIVATE_MSG_LOCK_CLOSE = "private_msg_lock_close";
        String PRIVATE_MSG_APP_OPEN = "private_msg_app_open";
        String PRIVATE_MSG_APP_CLOSE = "private_msg_app_close";
        String PRIVATE_MSG_CLOSE_DIALOG_SHOW = "private_msg_close_dialog_show";
        String PRIVATE_MSG_CLOSE_DIALOG_CANCEL = "private_msg_close_dialog_cancel";
        String PRIVATE_MSG_CLOSE_DIALOG_DISABLE = "private_msg_close_dialog_disable";
        String PRIVATE_MSG_NOTIFICATION_BAR_SHOW = "private_msg_notification_bar_show";
        String PRIVATE_MSG_NOTIFICATION_BAR_CLICK = "private_msg_notification_bar_click";
        String PRIVATE_MSG_LIST_OPEN = "private_msg_list_open";
        String PRIVATE_MSG_LIST_CLICK = "private_msg_list_click";
        String PRIVATE_MSG_LIST_CLEAN_ALL = "private_msg_list_clean_all";
        String PRIVATE_MSG_LIST_SETTING = "private_msg_list_setting";
        String PRIVATE_MSG_LIST_NULL = "private_msg_list_null";

    }

    /**
     * FIRST_GUIDE has the same value as SetPasswordEvents.FIRST_GUIDE, so either constant produces
     * the same query.
     */
    public interface GuideEvents{
        String FIRST_GUIDE = "first_guide";
        String RCMD_LOCK_SHOW = "rcmd_lock_show";
        String PROTECT_CLICK = "protect_click";
        String SWITCH_LOCK_CLICK = "switch_lock_click";
        String USAGE_ACCESS_SHOW = "usage_access_show";
        String USAGE_ACCESS_DONE = "usage_access_done";
        String FLOATWINDOW_PERMISSION_SHOW = "floatwindow_permission_show";
        String FLOATWINDOW_PERMISSION_DONE = "floatwindow_permission_done";
        String NOTIFICATION_PERMISSION_SHOW = "notification_permission_show";
        String NOTIFICATION_PERMISSION_DONE = "notification_permission_done";

                }

    public interface FeedbackEvents {
        String FEEDBACK = "feedback";

        String SELF_FEEDBACK_CLICK = "self_feedback_click";
        String FEEDBACK_BY_EMAIL = "feedback_by_email";
        String FEEDBACK_SUBMIT = "feedback_submit";
        String GZ_FEEDBACK_CLICK = "gz_feedback_click";
        String JOIN_GOOGLE_PLUS_CLICK = "join_google_plus_click";
    }

    public interface RatingEvents {
        String FIVE_STAR_PRAISE = "five_star_praise";
        String FIVE_STAR_SHOW = "five_star_show";
        String FIVE_STAR_CLOSE = "five_star_close";
        String FIVE_STAR_FEEDBACK = "five_star_feedback";
        String FIVE_STAR_JUMP_GP = "five_star_jump_gp";

    }

    /**
     * REMOVE_ADS is uppercase. isNotDuplicate compares with equals, which is case-sensitive, so
     * "remove_ads" would count as a different value.
     */
    public interface SubscribeEvents {
        String REMOVE_ADS = "REMOVE_ADS";
        String MAIN_CLICK = "main_click";
        String CLICK_SUBSCRIBE_FREE_TRIAL = "click_subscribe_free_trial";
        String CLICK_SUBSCRIBE_LIFE_TIME = "click_subscribe_life_time";
        String CLICK_SUBSCRIBE_ONE_MONTH = "click_subscribe_one_month";
        String CLICK_SUBSCRIBE_THREE_MONTH = "click_subscribe_three_month";
        String CLICK_SUBSCRIBE_SIX_MONTH = "click_subscribe_six_month";
        String CLICK_SUBSCRIBE_ONE_YEAR = "click_subscribe_one_year";
        String PAGE_SUBSCRIBE_SUCCESS = "page_subscribe_success";
        String PAGE_SUBSCRIBE_FAILURE = "page_subscribe_failure";
        String DIALOG_SUBSCRIBE_SUCCESS = "dialog_subscribe_success";
        String DIALOG_SUBSCRIBE_FAILURE = "dialog_subscribe_failure";

        String DIALOG_SHOW = "dialog_show";
        String DIALOG_CLICK = "dialog_click";
        String DIALOG_CLOSE = "dialog_close";
    }

    /**
     * Every interface field is public, static and final, so the explicit modifiers here change
     * nothing compared with the other groups.
     */
    public interface HomeEvents {
        public static final String MAIN_CLICK = "main_click";
        public static final String APP_ITEM_CLICK = "app_item_click";
        public static final String ADD_ITEM_CLICK = "add_item_click";
        public static final String APP_ITEM_UPDATE = "app_item_update";
        public static final String HIDER_CLICK = "hider_click";
        public static final String SUBSCRIPTION_CLICK = "subscription_click";
    }

    public interface VappEvents {

        String APSE_INSTALL_VAPP = "apse_install_vapp";
        String APSE_UNINSTALL_VAPP = "apse_uninstall_vapp";
        String CREATE_SHORTCUT = "create_shortcut";
        String LAUNCH_SHORTCUT = "launch_shortcut";
    }

    /**
     * APP_NEW_INSTALL_REFERRER repeats the value of AppEvents.APP_NEW_INSTALL_REFERRER.
     */
    public interface InstallEvents {

        String APP_INFO = "app_info";
        String APP_NEW_INSTALL_REFERRER = "app_new_install_referrer";
        String APP_NEW_INSTALL_PKGNAME = "app_new_install_pkgname";
        String APP_NEW_INSTALL_SIGNATURE = "app_new_install_signature";
    }

    public interface LaunchEvents {
        String APSE_LAUNCH_VAPP = "apse_launch_vapp";
        String LAUNCH_64BIT = "launch_64bit";
        String LAUNCH_32BIT = "launch_32bit";
        String HIDE = "hide";
        String CLONE = "clone";
    }

    public interface LockEvents {

        String APP_LOCK = "app_lock";
        String LOCK_OPEN_ACTIVITY = "lock_open_activity";
        String LOCK_OPEN_FLOATWINDOW = "lock_open_floatwindow";
        String LOCK_CLICK_THEME = "lock_click_theme";
        String LOCK_CLICK_FORGET_PASSWORD = "lock_click_forget_password";
        String LOCK_CLICK_SETTING = "lock_click_setting";
        String SETTING_LOCK_SHOW = "setting_lock_show";
        String LOCK_PERMISSION_BANNER_SHOW = "lock_permission_banner_show";
        String LOCK_PERMISSION_BANNER_CLICK = "lock_permission_banner_click";
        String LOCK_BOTTOM_SUB_SHOW = "lock_bottom_sub_show";
        String LOCK_BOTTOM_SUB_CLICK = "lock_bottom_sub_click";
    }

    /**
     * APP_LOCK has the same value as LockEvents.APP_LOCK.
     */
    public interface LockMessageEvents{
        String APP_LOCK = "app_lock";
        String LOCK_MSG_CLEAN_SHOW = "lock_msg_clean_show";
        String LOCK_MSG_CLEAN_CLICK = "lock_msg_clean_click";
        String LOCK_MSG_QUICK_SHOW = "lock_msg_quick_show";
        String LOCK_MSG_QUICK_CLICK = "lock_msg_quick_click";
        String LOCK_QUICK_BUBBLE_SHOW = "lock_quick_bubble_show";
        String LOCK_QUICK_BUBBLE_CLICK = "lock_quick_bubble_lick";
        String LOCK_TOP_QUICK_SHOW = "lock_top_quick_show";
        String LOCK_TOP_QUICK_CLICK = "lock_top_quick_click";
        String LOCK_NEWTHEME_SHOW = "lock_newtheme_show";
        String LOCK_NEWTHEME_CLICK = "lock_newtheme_click";
    }

    public interface PushEvents {

        String PUSH = "push";
        String PUSH_CLEAN_SHOW = "push_clean_show";
        String PUSH_CLEAN_CLICK = "push_clean_click";
        String PUSH_QUICK_SHOW = "push_quick_show";
        String PUSH_QUICK_CLICK = "push_quick_click";
    }

    public interface QuickScanEvents {

        String QUICK = "quick";
        String QUICK_PERMISSION_TIPS = "quick_Permission_tips";
        String QUICK_PERMISSION_CLICK = "quick_Permission_click";
        String QUICK_SCAN_SHOW = "quick_scan_show";
        String QUICK_SCAN_QUIT = "quick_scan_quit";
        String QUICK_RESULT_SHOW = "quick_result_show";
        String QUICK_RESULT_CLICK = "quick_result_click";
    }

    public interface CleanScanEvents {

        String CLEAN = "clean";
        String CLEAN_PERMISSION_TIPS = "clean_Permission_tips";
        String CLEAN_PERMISSION_CLICK = "clean_Permission_click";
        String CLEAN_SCAN_SHOW = "clean_scan_show";
        String CLEAN_SCAN_QUIT = "clean_scan_quit";
        String CLEAN_RESULT_SHOW = "clean_result_show";
        String CLEAN_RESULT_CLICK = "clean_result_click";
    }

    public interface ThemeEvents{
        String THEMES = "themes";
        String THEME_SELECT_INSTALL = "theme_select_install";
        String RECOMMEND_SHOW = "recommend_show";
        String RECOMMEND_CLICK = "recommend_click";
        String RECOMMEND_TO_GP = "recommend_to_gp";
        String INSTALLED_SHOW = "installed_show";
        String INSTALLED_CLICK = "installed_click";
        String INSTALLED_PREVIEW_APPLY = "installed_preview_apply";
    }
    public interface SettingPageEvents{
        String SETTING_PAGE = "setting_page";
        String PASSWORD_TYPE = "password_type";
        String CHANGE_PASSWORD_TYPE_DONE = "change_password_type_done";
        String CHANGE_PASSWORD = "change_password";
        String SETTING_MAIL = "setting_mail";
        String MONITOR_NEWAPP_ON = "monitor_newapp_on";
        String MONITOR_NEWAPP_OFF = "monitor_newapp_off";
        String VIBRATION_OFF = "vibration_off";
        String VIBRATION_ON = "vibration_on";
        String LOCK_MODE = "lock_mode";
        String LOCK_MODE_SCREEN_OFF = "lock_mode_screen_off";
        String LOCK_MODE_SCREEN_OFF_3M = "lock_mode_screen_off_3m";
        String LOCK_MODE_EXIT_APP = "lock_mode_exit_app";
        String RATE = "rate";
        String FEEDBACK = "feedback";
        String SIDEBAR_CLICK_POLICY = "sidebar_click_policy";
        String AUTO_START_CLICK = "auto_start_click";
        String SHOW_AUTO_START_PAGE = "show_auto_start_page";
        String SHOW_AUTO_START_PAGE_FAILURE = "show_auto_start_page_failure";
        String INVISIBLE_PATTERNS_ON = "invisible_patterns_on";
        String INVISIBLE_PATTERNS_OFF = "invisible_patterns_off";

    }

    /**
     * DOWNLOAD is uppercase, unlike its sibling values, and is compared case-sensitively when
     * duplicates are checked.
     */
    public interface DownloadEvents{
        String DOWNLOAD = "DOWNLOAD";
        String DOWN_START = "down_start";
        String DOWN_FINISH = "down_finish";
        String DOWN_FAIL = "down_fail";

    }

    public interface MainPageEvents{
        String MAIN_CLICK = "main_click";
        String SETTING_CLICK = "setting_click";
        String SEARCH_CLICK = "search_click";
        String THEME_CLICK = "theme_click";
        String ADVANCE_CLICK = "advance_click";

    }

    public interface SubscriptionEvents{
        String SUBSCRIPTION = "subscription";//列表页点击订阅
        //蒙层 地毯
        String LANDPAGE_SHOW = "landpage_show";
        String LANDPAGE_CLICK = "landpage_click";
        String ADDMENU_GUIDE_SHOW = "addmenu_guide_show";
        String ADDMENU_GUIDE_TRIAL = "addmenu_guide_trial";
        String THIRDLOCK_GUIDE_SHOW = "thirdlock_guide_show";
        String THIRDLOCK_GUIDE_TRIAL = "thirdlock_guide_trial";
        String ADVANCED_GUIDE_SHOW = "adanced_guide_show";
        String ADVANCED_GUIDE_TRIAL = "adanced_guide_trial";
        //首次点击订阅
        String TRIAL = "trail";//去试用
        String NO_PAID = "no_paid";//不试用
        String HAS_PAID = "haspaid";//已试用
        //主题
        String THEME_VIP_SHOW = "theme_vip_show";
        String THEME_VIP_CLICK = "theme_vip_click";
    }
}
