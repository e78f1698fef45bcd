/*
 * Static helpers that feed ad signal JSON, persist work settings, read and write a size-prefixed
 * Parcel format, and schedule doze workers. The JSON builders measure views, their ancestors,
 * visibility, lock screen state and touch points, and they pass every length through dipToPixels.
 * The Parcel helpers need matched calls: writers call beginObjectHeader, then write the payload,
 * then writeSizeHeader. Readers call validateObjectHeader, read each field by its header, and
 * finish with checkOverread on the returned end. isTraceEnabled caches the reflected Trace method
 * and tag in the two static fields so that later calls skip the lookup.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StrictMode;
import android.os.Trace;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.support.binding.ViewBindingInflater;
import app.doze.worker.AggressiveDozeWindowCheck;

import b.c.b.a.a.z.b.a1;
import b.c.b.a.a.z.b.v0;
import b.c.b.a.a.z.t;
import b.c.b.a.e.a.bf;
import b.c.b.a.e.a.cl;
import b.c.b.a.e.a.d2;
import b.c.b.a.e.a.dn1;
import b.c.b.a.e.a.gk1;
import b.c.b.a.e.a.hk1;
import b.c.b.a.e.a.if_;
import b.c.b.a.e.a.ik1;
import b.c.b.a.e.a.j2;
import b.c.b.a.e.a.jk1;
import b.c.b.a.e.a.lk1;
import b.c.b.a.e.a.m0;
import b.c.b.a.e.a.pi2;
import b.c.b.a.e.a.wk;
import b.c.b.a.e.a.xb1;
import b.c.b.a.e.a.xj1;
import b.c.b.a.e.a.z1;

import c.a.f0;

import com.cynetor.doze.workers.DeviceIdleController;
import com.cynetor.doze.workers.DozeTunablesUpdates;
import com.cynetor.doze.workers.ScreenOffWorker;
import com.cynetor.doze.workers.ScreenOnWorker;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader$ParseException;

import e.c0.o;
import e.c0.q;
import e.c0.w;
import e.t.b.a0;

import h.l.b.j;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdsUtils {

    /**
     * Filled once by isTraceEnabled when Trace.isEnabled() is missing. While this stays null, each
     * call first tries the direct API; once set, calls go straight to reflection using
     * traceTagApp.
     */
    public static Method isTagEnabledMethod;
    /**
     * Read together with isTagEnabledMethod and written just before it, so a non-null method
     * implies this tag has been loaded.
     */
    public static long traceTagApp;

    /**
     * Uses the rect's own corners, so "relative_to" is "self". For Rect(10, 20, 110, 70),
     * dipToPixels receives width 100, height 50, x 10 and y 20. JSONException is left to the
     * caller.
     */
    public static JSONObject buildRectJson(Context context, Rect rect) throws JSONException {
        JSONObject rectObject = new JSONObject();
        rectObject.put("width", AdsUtils.dipToPixels(context, rect.right - rect.left));
        rectObject.put("height", AdsUtils.dipToPixels(context, rect.bottom - rect.top));
        rectObject.put("x", AdsUtils.dipToPixels(context, rect.left));
        rectObject.put("y", AdsUtils.dipToPixels(context, rect.top));
        rectObject.put("relative_to", "self");
        return rectObject;
    }

    /**
     * A null view gives an empty object. Any exception thrown inside is swallowed, so the caller
     * may receive an object without the "contained_in_scroll_view" key.
     */
    public static JSONObject buildScrollContainmentJson(View view) {
        JSONObject scrollContainmentJson = new JSONObject();
        if (view == null) {
            return scrollContainmentJson;
        }
        try {
            // The value returned for m0.o4 picks the test: true walks every ancestor looking for a
            // ScrollView, and false looks for the nearest AdapterView that knows a position for
            // the view.
            if (pi2.a.g.a(m0.o4).booleanValue()) {
                a1 utilities = t.a.d;
                ArrayList<View> scrollViews = new ArrayList<>();
                for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
                    if (parent instanceof ScrollView) {
                        scrollViews.add((View) parent);
                    }
                }
                // Any ScrollView ancestor, at any depth, is enough to report containment.
                if (scrollViews.size() != 0) {
                    scrollContainmentJson.put("contained_in_scroll_view", true);
                } else {
                    scrollContainmentJson.put("contained_in_scroll_view", false);
                }
            } else {
                a1 utilities = t.a.d;
                AdapterView adapterView = null;
                // The loop condition stops at the first AdapterView found, so only the nearest one
                // is asked for a position.
                for (ViewParent parent = view.getParent(); adapterView == null && parent != null; parent = parent.getParent()) {
                    if (parent instanceof AdapterView) {
                        adapterView = (AdapterView) parent;
                    }
                }
                // AdapterView.getPositionForView returns -1 when the view is not one of its items.
                // A missing AdapterView is folded into that same -1, so both cases report false.
                if ((adapterView == null ? -1 : adapterView.getPositionForView(view)) != -1) {
                    scrollContainmentJson.put("contained_in_scroll_view", true);
                } else {
                    scrollContainmentJson.put("contained_in_scroll_view", false);
                }
            }
        } catch (Exception ignored) {
        }
        return scrollContainmentJson;
    }

    /**
     * The returned "x" and "y" come from point and "start_x" and "start_y" from startPoint, all
     * passed through dipToPixels. The method returns null rather than a partial object when a put
     * fails.
     */
    public static JSONObject buildClickPointJson(Context context, Point startPoint, Point point) {
        JSONObject clickPointJson = new JSONObject();
        try {
            clickPointJson.put("x", dipToPixels(context, point.x));
            clickPointJson.put("y", dipToPixels(context, point.y));
            clickPointJson.put("start_x", dipToPixels(context, startPoint.x));
            clickPointJson.put("start_y", dipToPixels(context, startPoint.y));
            return clickPointJson;
        } catch (JSONException ex) {
            b.c.b.a.b.j.d_2.f1("Error occurred while putting signals into JSON object.", ex);
            return null;
        }
    }

    /**
     * Builds one entry per live asset view, keyed by the map key. Frames are offsets from
     * rootView's screen position, so a root at (0, 100) and a view at (20, 160) give x 20 and y 60
     * before conversion. A null asset map or a null root gives an empty object.
     */
    public static JSONObject buildAssetViewsJson(Context context, Map<String, WeakReference<View>> assetViews, Map<String, WeakReference<View>> clickableAssetViews, View rootView) {
        if (assetViews == null || rootView == null) {
            return new JSONObject();
        }
        int[] rootLocation = AdsUtils.getLocationOnScreen(rootView);
        JSONObject assetViewsJson = new JSONObject();
        for (Map.Entry<String, WeakReference<View>> entry : assetViews.entrySet()) {
            // A cleared weak reference gives null, and that asset is skipped without an entry.
            View view = entry.getValue().get();
            if (view != null) {
                int[] viewLocation = AdsUtils.getLocationOnScreen(view);
                JSONObject assetJson = new JSONObject();
                JSONObject frameObject = new JSONObject();
                try {
                    frameObject.put("width", dipToPixels(context, view.getMeasuredWidth()));
                    frameObject.put("height", dipToPixels(context, view.getMeasuredHeight()));
                    frameObject.put("x", dipToPixels(context, viewLocation[0] - rootLocation[0]));
                    frameObject.put("y", dipToPixels(context, viewLocation[1] - rootLocation[1]));
                    frameObject.put("relative_to", "ad_view");
                    assetJson.put("frame", frameObject);
                    Rect rect = new Rect();
                    JSONObject visibleJSON;
                    // getLocalVisibleRect returns false when no part of the view is visible. The
                    // fallback then reports a zero-sized rect at the view's frame position, in the
                    // same "ad_view" space as the frame.
                    if (view.getLocalVisibleRect(rect)) {
                        // The local visible rect is in the view's own coordinates, which is why
                        // buildRectJson marks it "self" rather than "ad_view".
                        visibleJSON = buildRectJson(context, rect);
                    } else {
                        visibleJSON = new JSONObject();
                        visibleJSON.put("width", 0);
                        visibleJSON.put("height", 0);
                        visibleJSON.put("x", AdsUtils.dipToPixels(context, viewLocation[0] - rootLocation[0]));
                        visibleJSON.put("y", AdsUtils.dipToPixels(context, viewLocation[1] - rootLocation[1]));
                        visibleJSON.put("relative_to", "ad_view");
                    }
                    assetJson.put("visible_bounds", visibleJSON);
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        assetJson.put("text_color", textView.getCurrentTextColor());
                        assetJson.put("font_size", (double) textView.getTextSize());
                        assetJson.put("text", textView.getText());
                    }
                    // An asset counts as clickable only when its key is also in
                    // clickableAssetViews and the view itself reports isClickable(). A null
                    // clickable map makes every asset false.
                    if (clickableAssetViews == null || !clickableAssetViews.containsKey(entry.getKey())) {
                        assetJson.put("is_clickable", false);
                    } else {
                        assetJson.put("is_clickable", view.isClickable());
                    }
                    assetViewsJson.put(entry.getKey(), assetJson);
                } catch (JSONException ignored) {
                    b.c.b.a.b.j.d_2.v1("Unable to get asset views information");
                }
            }
        }
        return assetViewsJson;
    }

    /**
     * Describes one view in window coordinates. It gives the measured frame, a cap on the visible
     * size taken from its ancestors, the global visible rect, and optionally a template code read
     * from the parent. A null view gives an empty object.
     */
    public static JSONObject buildViewInfoJson(Context context, View view) {
        JSONObject adViewsJson = new JSONObject();
        if (view == null) {
            return adViewsJson;
        }
        try {
            int[] viewLocation = getLocationOnScreen(view);
            int[] maximumVisibleSize = {view.getMeasuredWidth(), view.getMeasuredHeight()};
            ViewParent parent = view.getParent();
            // The walk stops at the first parent that is not a ViewGroup, such as the root of the
            // view hierarchy. Each ViewGroup can only shrink the size, so a 400x300 view inside a
            // 360x600 parent inside a 1080x200 grandparent is capped at 360x200.
            while ((parent instanceof ViewGroup)) {
                ViewGroup viewGroup = (ViewGroup) parent;
                maximumVisibleSize[0] = Math.min(viewGroup.getMeasuredWidth(), maximumVisibleSize[0]);
                maximumVisibleSize[1] = Math.min(viewGroup.getMeasuredHeight(), maximumVisibleSize[1]);
                parent = viewGroup.getParent();
            }
            JSONObject frameJson = new JSONObject();
            frameJson.put("width", dipToPixels(context, view.getMeasuredWidth()));
            frameJson.put("height", dipToPixels(context, view.getMeasuredHeight()));
            frameJson.put("x", dipToPixels(context, viewLocation[0]));
            frameJson.put("y", dipToPixels(context, viewLocation[1]));
            frameJson.put("maximum_visible_width", dipToPixels(context, maximumVisibleSize[0]));
            frameJson.put("maximum_visible_height", dipToPixels(context, maximumVisibleSize[1]));
            frameJson.put("relative_to", "window");
            adViewsJson.put("frame", frameJson);
            Rect rect = new Rect();
            JSONObject visibleJSON;
            // getGlobalVisibleRect fills rect in window coordinates and returns false when nothing
            // is visible. The fallback then puts a zero-sized rect at the view's screen position.
            if (view.getGlobalVisibleRect(rect)) {
                visibleJSON = AdsUtils.buildRectJson(context, rect);
            } else {
                visibleJSON = new JSONObject();
                visibleJSON.put("width", 0);
                visibleJSON.put("height", 0);
                visibleJSON.put("x", dipToPixels(context, viewLocation[0]));
                visibleJSON.put("y", dipToPixels(context, viewLocation[1]));
                visibleJSON.put("relative_to", "window");
            }
            adViewsJson.put("visible_bounds", visibleJSON);
        } catch (Exception ignored) {
            b.c.b.a.b.j.d_2.v1("Unable to get native ad view bounding box");
        }
        String templateTypeName = "";
        // Only when the value returned for m0.F3 is true does the parent get asked for a template
        // name through reflection. The view cannot be null here because that case returned
        // earlier.
        if (pi2.a.g.a(m0.F3).booleanValue()) {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                try {
                    // A parent without a no-argument getTemplateTypeName throws
                    // NoSuchMethodException, which is ignored silently. Other reflection failures
                    // are logged. In both cases the name stays "".
                    templateTypeName = (String) viewParent.getClass().getMethod("getTemplateTypeName", new Class[0]).invoke(viewParent, new Object[0]);
                } catch (NoSuchMethodException ignored) {
                } catch (SecurityException | IllegalAccessException | InvocationTargetException ex) {
                    b.c.b.a.b.j.d_2.f1("Cannot access method getTemplateTypeName: ", ex);
                }
            }
            try {
                int templateIndex = -1;
                int hashCode = templateTypeName.hashCode();
                // The hashCode comparison only narrows the candidates; equals decides. The result
                // is "small_template" → index 0, "medium_template" → index 1, and any other name,
                // including "", → index -1.
                if (hashCode != -2066603854) {
                    if (hashCode == 2019754500 && templateTypeName.equals("medium_template")) {
                        templateIndex = 1;
                    }
                } else if (templateTypeName.equals("small_template")) {
                    templateIndex = 0;
                }
                // Index 0 is written as code 1 and index 1 as code 2. Every other index, which is
                // the unknown-name case, is written as 0.
                if (templateIndex == 0) {
                    adViewsJson.put("native_template_type", 1);
                } else if (templateIndex != 1) {
                    adViewsJson.put("native_template_type", 0);
                } else {
                    adViewsJson.put("native_template_type", 2);
                }
            } catch (JSONException ex) {
                b.c.b.a.b.j.d_2.f1("Could not log native template signal to JSON", ex);
            }
        }
        return adViewsJson;
    }

    /**
     * The object is created before any put, so a failure part-way returns the partly filled
     * object, not null. When buildClickPointJson returns null, JSONObject.put with a null value
     * removes the key, so "click_point" is simply absent.
     */
    public static JSONObject buildClickSignalsJson(String assetId, Context context, Point startPoint, Point point) {
        JSONObject clickSignalsObject = null;
        try {
            clickSignalsObject = new JSONObject();
            clickSignalsObject.put("click_point", buildClickPointJson(context, startPoint, point));
            clickSignalsObject.put("asset_id", assetId);
        } catch (Exception ex) {
            b.c.b.a.b.j.d_2.f1("Error occurred while grabbing click signals.", ex);
        }
        return clickSignalsObject;
    }

    /**
     * A null view gives {0, 0} instead of throwing, which keeps the offset arithmetic in callers
     * working.
     */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    /**
     * The constructor's type and flags arguments are overwritten just below. Only the width,
     * height and format given here stay in effect, and the flags come from pi2.a.g.a for m0.r4.
     */
    public static WindowManager.LayoutParams createOverlayLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-2, -2, 0, 0, -2);
        layoutParams.flags = pi2.a.g.a(m0.r4).intValue();
        layoutParams.type = 2;
        layoutParams.gravity = 8388659;

        return layoutParams;
    }

    public static boolean isAdVersionSupported(int version) {
        // Returns false only when all three conditions hold. For example, version 15300000 with
        // the m0.C1 value true and the m0.D1 value false is rejected, while any version up to
        // 15299999 is accepted.
        if (pi2.a.g.a(m0.C1).booleanValue() && !pi2.a.g.a(m0.D1).booleanValue() && version > 15299999) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Every width, height and position in the JSON builders goes through this single call to
     * pi2.a.b.f.
     */
    public static int dipToPixels(Context context, int value) {
        return pi2.a.b.f(context, value);
    }

    public static boolean isQ(Object receiver) {
        j.d(receiver, "$this$isQ");
        return Build.VERSION.SDK_INT >= 29;
    }

    /**
     * Must stay the exact inverse of toNetworkType, for example UNMETERED → 2 → UNMETERED.
     * Changing a number on one side without the other would turn stored values into different
     * constants. A null argument throws NullPointerException from the switch.
     */
    public static int networkTypeToInt(e.c0.n networkType) {
        switch (networkType) {
            default:
                throw new IllegalArgumentException("Could not convert " + networkType + " to int");
            case METERED:
                return 4;
            case NOT_ROAMING:
                return 3;
            case UNMETERED:
                return 2;
            case CONNECTED:
                return 1;
            case NOT_REQUIRED:
                return 0;
        }
    }

    /**
     * Inverse of toBackoffPolicy: EXPONENTIAL is 0 and LINEAR is 1.
     */
    public static int backoffPolicyToInt(e.c0.a backoffPolicy) {
        switch (backoffPolicy) {
            default:
                throw new IllegalArgumentException("Could not convert " + backoffPolicy + " to int");
            case LINEAR:
                return 1;
            case EXPONENTIAL:
                return 0;
        }
    }

    /**
     * Inverse of toWorkState. The numbers follow declaration order from ENQUEUED 0 to CANCELLED 5.
     */
    public static int workStateToInt(e.c0.t.a state) {
        switch (state) {
            default:
                throw new IllegalArgumentException("Could not convert " + state + " to int");
            case CANCELLED:
                return 5;
            case BLOCKED:
                return 4;
            case FAILED:
                return 3;
            case SUCCEEDED:
                return 2;
            case RUNNING:
                return 1;
            case ENQUEUED:
                return 0;
        }
    }

    /**
     * Any int outside 0 to 4 throws IllegalArgumentException, so an unknown stored value fails
     * loudly instead of mapping to a default.
     */
    public static e.c0.n toNetworkType(int value) {
        if (value == 0) {
            return e.c0.n.NOT_REQUIRED;
        } else if (value == 1) {
            return e.c0.n.CONNECTED;
        } else if (value == 2) {
            return e.c0.n.UNMETERED;
        } else if (value == 3) {
            return e.c0.n.NOT_ROAMING;
        } else if (value == 4) {
            return e.c0.n.METERED;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Could not convert ");
            stringBuilder.append(value);
            stringBuilder.append(" to NetworkType");
            throw new IllegalArgumentException(stringBuilder.toString());
        }
    }

    /**
     * Accepts 0 to 5, mirroring workStateToInt; any other value throws.
     */
    public static e.c0.t.a toWorkState(int value) {
        switch (value) {
        case 0:
            return e.c0.t.a.ENQUEUED;
        case 1:
            return e.c0.t.a.RUNNING;
        case 2:
            return e.c0.t.a.SUCCEEDED;
        case 3:
            return e.c0.t.a.FAILED;
        case 4:
            return e.c0.t.a.BLOCKED;
        case 5:
            return e.c0.t.a.CANCELLED;
        default:
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Could not convert ");
            stringBuilder.append(value);
            stringBuilder.append(" to State");
            throw new IllegalArgumentException(stringBuilder.toString());
        }
    }

    /**
     * Only 0 and 1 are valid; other values throw.
     */
    public static e.c0.a toBackoffPolicy(int value) {
        if (value == 0) {
            return e.c0.a.EXPONENTIAL;
        } else if (value == 1) {
            return e.c0.a.LINEAR;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Could not convert ");
        stringBuilder.append(value);
        stringBuilder.append(" to BackoffPolicy");
        throw new IllegalArgumentException(stringBuilder.toString());
    }

    /**
     * The layout is an int count, then for each trigger its first field as a UTF string and its
     * boolean. When triggers.a() returns 0 the result is null rather than an empty array, and
     * deserializeUriSet turns null back into an empty set.
     */
    public static byte[] serializeUriSet(e.c0.d_2 triggers) {
        if (triggers.a() == 0) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // deserializeUriSet trusts this count to know how many pairs follow, so it must match
            // the number of elements the loop writes.
            objectOutputStream.writeInt(triggers.a());
            for (e.c0.d_2.a trigger : triggers.a) {
                objectOutputStream.writeUTF(trigger.a.toString());
                objectOutputStream.writeBoolean(trigger.b);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // toByteArray is called only after the ObjectOutputStream has been closed in finally.
        // Closing flushes its buffered block data, so reading the byte stream earlier could miss
        // the last pairs. After an IOException, whatever reached the byte stream is returned.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * A null array gives an empty set. Corrupt or truncated data ends the loop through
     * IOException, which includes EOFException, and the method returns the triggers read so far
     * rather than failing.
     */
    public static e.c0.d_2 deserializeUriSet(byte[] bytes) {
        e.c0.d_2 triggers = new e.c0.d_2();
        if (bytes == null) {
            return triggers;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            for (int count = objectInputStream.readInt(); count > 0; count--) {
                // Each string is parsed back with Uri.parse and paired with the boolean written
                // after it, which is the reverse of serializeUriSet's write order.
                Uri uri = Uri.parse(objectInputStream.readUTF());
                boolean triggerForDescendants = objectInputStream.readBoolean();
                triggers.a.add(new e.c0.d_2.a(uri, triggerForDescendants));
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            try {
                byteArrayInputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return triggers;
    }

    /**
     * A null view gives an empty object. A null context, or a keyguard service that is missing or
     * not a KeyguardManager, reports "is_keyguard_locked" as false rather than failing.
     */
    public static JSONObject buildLockScreenJson(Context context, View view) {
        JSONObject lockScreenJson = new JSONObject();
        if (view == null) {
            return lockScreenJson;
        }
        try {
            a1 utilities = t.a.d;
            lockScreenJson.put("can_show_on_lock_screen", a1.I(view));
            a1 keyguardUtilities = t.a.d;
            boolean keyguardLocked = false;
            if (context != null) {
                // "keyguard" is the value of Context.KEYGUARD_SERVICE.
                Object systemService = context.getSystemService("keyguard");
                KeyguardManager keyguardManager = null;
                if (systemService != null) {
                    if ((systemService instanceof KeyguardManager)) {
                        keyguardManager = (KeyguardManager) systemService;
                    }
                }
                if (keyguardManager != null) {
                    keyguardLocked = keyguardManager.isKeyguardLocked();
                }
            }
            lockScreenJson.put("is_keyguard_locked", keyguardLocked);
        } catch (JSONException ignored) {
            b.c.b.a.b.j.d_2.v1("Unable to get lock screen information");
        }
        return lockScreenJson;
    }

    /**
     * The display metrics come from the window service through a1.b. A null context throws
     * NullPointerException here because it is not caught, while a JSON failure returns null.
     */
    public static JSONObject buildScreenSizeJson(Context context) {
        JSONObject screenSizeJson = new JSONObject();
        a1 utilities = t.a.d;
        DisplayMetrics displayMetrics = a1.b((WindowManager) context.getSystemService("window"));
        try {
            screenSizeJson.put("width", AdsUtils.dipToPixels(context, displayMetrics.widthPixels));
            screenSizeJson.put("height", AdsUtils.dipToPixels(context, displayMetrics.heightPixels));
        } catch (JSONException ignored) {
            return null;
        }
        return screenSizeJson;
    }

    /**
     * Converts screen coordinates from the event into coordinates relative to the view's top-left
     * corner. Raw x 250.7 with the view at screen x 100 gives (int)250.7 - 100 = 150; fractions
     * are cut before subtracting.
     */
    public static Point getTouchPointInView(MotionEvent event, View view) {
        int[] viewLocationOnScreen = getLocationOnScreen(view);
        return new Point((int) event.getRawX() - viewLocationOnScreen[0], (int) event.getRawY() - viewLocationOnScreen[1]);
    }

    /**
     * Checks run in order: adConfig.I must be true, then the m0.p4 value, when true, decides on
     * its own through m0.s4. Otherwise the package list from m0.q4 is searched. An empty list or a
     * null context answers false.
     */
    public static boolean isPackageExcluded(Context context, xb1 adConfig) {
        if (!adConfig.I) {
            return false;
        }
        if (pi2.a.g.a(m0.p4).booleanValue()) {
            return pi2.a.g.a(m0.s4).booleanValue();
        }
        String packageList = pi2.a.g.a(m0.q4);
        if (packageList.isEmpty()) {
            return false;
        }
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        // Walks the ';'-separated package list.
        xj1 separatorMatcher = new xj1(';');
        gk1 splitter = new gk1(new ik1(separatorMatcher));
        ik1 strategy = splitter.b_5;
        Objects.requireNonNull(strategy);
        jk1 parts = new hk1(strategy, splitter, packageList);
        while (parts.hasNext()) {
            // Each piece of the list is compared with equals against this app's package name. With
            // the list "com.a;com.b" and package "com.b", the second piece matches and the method
            // returns true.
            if (((String) parts.next()).equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry of the resources' current configuration locales, which is the user's
     * preferred locale for this context.
     */
    public static Locale getCurrentLocale(Context context) {
        j.d(context, "$this$currentLocale");
        j.d(context, "$this$locales");
        Resources resources = context.getResources();
        j.c(resources, "resources");
        LocaleList locales = resources.getConfiguration().getLocales();
        e.i.f.b_2 localeList = new e.i.f.b_2(new e.i.f.d_2(locales));
        j.c(localeList, "ConfigurationCompat.getL\u2026(resources.configuration)");
        // Index 0 is the highest-priority locale in the list.
        Locale locale = localeList.a.get(0);
        j.c(locale, "locales.get(0)");
        return locale;
    }

    /**
     * API level 28 is Android 9 (Pie); the receiver is only passed to j.d and is not used to get
     * the result.
     */
    public static boolean isPie(Object receiver) {
        j.d(receiver, "$this$isPie");
        return Build.VERSION.SDK_INT >= 28;
    }

    /**
     * The field must be exactly 4 bytes; any non-zero int reads as true.
     */
    public static boolean readBoolean(Parcel parcel, int header) {
        AdsUtils.enforceSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /**
     * The position is taken after readSize, because in the extended header form readSize has
     * already consumed an extra int. Jumping to start plus size afterwards skips any bytes the
     * Bundle reader left unread, so the next header is read from the right place. A size of 0
     * means the writer stored null.
     */
    public static Bundle readBundle(Parcel parcel, int header) {
        int readSize = AdsUtils.readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        Bundle readBundle = parcel.readBundle();
        parcel.setDataPosition(dataPosition + readSize);
        return readBundle;
    }

    /**
     * Same pattern as readBundle: size 0 returns null, and the position is forced to the end of
     * the field however much createByteArray consumed.
     */
    public static byte[] readByteArray(Parcel parcel, int header) {
        int readSize = AdsUtils.readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        byte[] createByteArray = parcel.createByteArray();
        parcel.setDataPosition(dataPosition + readSize);
        return createByteArray;
    }

    /**
     * Rejects any field whose size is not 4 before reading.
     */
    public static float readFloat(Parcel parcel, int header) {
        AdsUtils.enforceSize(parcel, header, 4);
        return parcel.readFloat();
    }

    /**
     * Size 0 returns null. Otherwise the binder is read and the position is moved to the field's
     * declared end.
     */
    public static IBinder readBinder(Parcel parcel, int header) {
        int readSize = AdsUtils.readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        IBinder readStrongBinder = parcel.readStrongBinder();
        parcel.setDataPosition(dataPosition + readSize);
        return readStrongBinder;
    }

    /**
     * A field of any size other than 4 throws instead of being read as an int.
     */
    public static int readInt(Parcel parcel, int header) {
        AdsUtils.enforceSize(parcel, header, 4);
        return parcel.readInt();
    }

    /**
     * Longs need a size of exactly 8.
     */
    public static long readLong(Parcel parcel, int header) {
        AdsUtils.enforceSize(parcel, header, 8);
        return parcel.readLong();
    }

    /**
     * Size 0 returns null. Otherwise the string is read and the position is moved to the field's
     * declared end.
     */
    public static String readString(Parcel parcel, int header) {
        int readSize = AdsUtils.readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        String readString = parcel.readString();
        parcel.setDataPosition(dataPosition + readSize);
        return readString;
    }

    /**
     * Size 0 returns null. Otherwise the array is read and the position is moved to the field's
     * declared end.
     */
    public static String[] readStringArray(Parcel parcel, int header) {
        int readSize = AdsUtils.readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        String[] createStringArray = parcel.createStringArray();
        parcel.setDataPosition(dataPosition + readSize);
        return createStringArray;
    }

    // A header whose upper half is 0xffff keeps its size in the following int.
    public static int readSize(Parcel parcel, int header) {
        // In the short form the size is the upper 16 bits, read unsigned, so header 0x00040003
        // gives size 4. The extended form always reads one more int, so callers must capture
        // dataPosition only after this call returns.
        if ((header & -65536) != -65536) {
            return (header >> 16) & 65535;
        }
        return parcel.readInt();
    }

    /**
     * Size 0 returns null. Otherwise the list is read and the position is moved to the field's
     * declared end.
     */
    public static ArrayList<String> readStringList(Parcel parcel, int header) {
        int readSize = AdsUtils.readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        ArrayList<String> createStringArrayList = parcel.createStringArrayList();
        parcel.setDataPosition(dataPosition + readSize);
        return createStringArrayList;
    }

    /**
     * The creator reads from the current position. Resetting to start plus size afterwards keeps
     * the stream aligned even when the creator reads fewer bytes than were written.
     */
    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int readSize = AdsUtils.readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        T createFromParcel = (T) creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + readSize);
        return createFromParcel;
    }

    /**
     * Size 0 returns null. Otherwise the typed array is read through the creator and the position
     * is moved to the field's declared end.
     */
    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int readSize = AdsUtils.readSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        if (readSize == 0) {
            return null;
        }
        T[] createTypedArray = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + readSize);
        return createTypedArray;
    }

    /**
     * Used for field ids the reader does not know: it moves past the payload without parsing it,
     * and either header form works.
     */
    public static void skipParcelSection(Parcel parcel, int header) {
        int readSize = AdsUtils.readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + readSize);
    }

    /**
     * Reads the object's opening header and checks that its low 16 bits equal 20293. It also
     * checks that the declared end lies within the parcel. The returned end is meant for
     * checkOverread once all fields are read.
     */
    public static int validateObjectHeader(Parcel parcel) {
        int readInt = parcel.readInt();
        int readSize = AdsUtils.readSize(parcel, readInt);
        int dataPosition = parcel.dataPosition();
        if ((65535 & readInt) != 20293) {
            String valueOf = String.valueOf(Integer.toHexString(readInt));
            throw new SafeParcelReader$ParseException(valueOf.length() != 0 ? "Expected object header. Got 0x".concat(valueOf) : new String("Expected object header. Got 0x"), parcel);
        }
        int end = readSize + dataPosition;
        // end < dataPosition catches an int overflow from a huge size. end > dataSize catches a
        // size that runs past the data that is actually present.
        if (end < dataPosition || end > parcel.dataSize()) {
            StringBuilder stringBuilder = new StringBuilder(54);
            stringBuilder.append("Size read is invalid start=");
            stringBuilder.append(dataPosition);
            stringBuilder.append(" end=");
            stringBuilder.append(end);
            throw new SafeParcelReader$ParseException(stringBuilder.toString(), parcel);
        }
        return end;
    }

    /**
     * Called before a fixed-width primitive is read, so a field of the wrong size fails with a
     * message showing both sizes instead of being misread.
     */
    public static void enforceSize(Parcel parcel, int header, int expectedSize) {
        int readSize = AdsUtils.readSize(parcel, header);
        if (readSize != expectedSize) {
            String hexString = Integer.toHexString(readSize);
            StringBuilder stringBuilder = new StringBuilder(hexString.length() + 46);
            stringBuilder.append("Expected size ");
            stringBuilder.append(expectedSize);
            stringBuilder.append(" got ");
            stringBuilder.append(readSize);
            stringBuilder.append(" (0x");
            stringBuilder.append(hexString);
            stringBuilder.append(")");
            throw new SafeParcelReader$ParseException(stringBuilder.toString(), parcel);
        }
    }

    /**
     * Throws whenever the position differs from end, which covers reading too little as well as
     * too far.
     */
    public static void checkOverread(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            StringBuilder stringBuilder = new StringBuilder(37);
            stringBuilder.append("Overread allowed size end=");
            stringBuilder.append(end);
            throw new SafeParcelReader$ParseException(stringBuilder.toString(), parcel);
        }
    }

    public static void log(Object receiver, String msg, String tag, int flags) {
        String tag2 = (flags & 2) != 0 ? "com.example.doze.LOG" : tag;
        j.d(receiver, "$this$LOG");
        j.d(msg, "message");
        j.d(tag2, "tag");
    }

    /**
     * Nothing is logged unless isDebugLoggable passes; messages use the "Ads" tag.
     */
    public static void logVerbose(String msg) {
        if (isDebugLoggable()) {
            Log.v("Ads", msg);
        }
    }

    public static void logVerboseWithThrowable(String msg, Throwable throwable) {
        if (isDebugLoggable()) {
            Log.v("Ads", msg, throwable);
        }
    }
        
    /**
     * True only when both b.c.b.a.b.j.d_2.n(2) and the d2.a.a() value hold.
     */
    public static boolean isDebugLoggable() {
        return (b.c.b.a.b.j.d_2.n(2) && d2.a.a().booleanValue()) ? true : false;
    }

    /**
     * Trace.isEnabled() exists only from API 29. On older platforms it throws NoSuchMethodError,
     * and the method falls back to the hidden Trace.isTagEnabled with the TRACE_TAG_APP value,
     * both fetched once through reflection. A false result can also mean that reflection failed.
     */
    @SuppressLint("NewApi")
    public static boolean isTraceEnabled() {
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError ignored) {
        }
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", new Class[]{Long.TYPE});
            }
            return ((Boolean) isTagEnabledMethod.invoke(null, new Object[]{Long.valueOf(traceTagApp)})).booleanValue();
        } catch (Exception ex) {
            // An exception thrown by isTagEnabled itself is unwrapped. A RuntimeException is
            // rethrown as is, and any other cause is wrapped, so only lookup and access failures
            // end up logged and returning false.
            if (ex instanceof InvocationTargetException) {
                Throwable cause = ex.getCause();
                if (cause instanceof RuntimeException) {
                    throw ((RuntimeException) cause);
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", ex);
        }
        return false;
    }

    /**
     * Small sets use e.f.c_2: up to 128 elements when concurrent is true and up to 256 otherwise.
     * Larger sets become a HashSet with load factor 0.75 or 1.0. For example, 200 elements with
     * concurrent true gives HashSet(200, 0.75f), and with concurrent false gives e.f.c_2(200).
     */
    public static <T> Set<T> createSizedSet(int initialCapacity, boolean concurrent) {
        float loadFactor = concurrent ? 0.75f : 1.0f;
        if (initialCapacity <= (concurrent ? 128 : 256)) {
            return new e.f.c_2<>(initialCapacity);
        } else {
            return new HashSet<T>(initialCapacity, loadFactor);
        }
    }

    /**
     * Splits the duration into days plus the hours, minutes and seconds left over, and leaves out
     * zero parts. 90061000 ms gives "1 day 1 h 1 m 1 s " with a trailing space. A duration under
     * one second, or a negative one, gives "0s".
     */
    public static String formatDuration(long millis) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        long seconds = unit.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(unit.toMinutes(millis));
        long minutes = unit.toMinutes(millis) - TimeUnit.HOURS.toMinutes(unit.toHours(millis));
        long hours = unit.toHours(millis) - TimeUnit.DAYS.toHours(unit.toDays(millis));
        long days = unit.toDays(millis);
        StringBuilder builder = new StringBuilder();
        if (days > 0L) {
            // Only the day count changes between singular and plural; a count of exactly 1 uses
            // "day".
            builder.append(days + " " + (days <= 1L ? "day " : "days "));
        }
        if (hours > 0L) {
            builder.append(hours + " h ");
        }
        if (minutes > 0L) {
            builder.append(minutes + " m ");
        }
        if (seconds > 0L) {
            builder.append(seconds + " s ");
        }
        if (builder.length() == 0) {
            builder.append("0s");
        }
        String result = builder.toString();
        j.c(result, "StringBuilder().apply {\n\u2026       }\n    }.toString()");
        return result;
    }

    /**
     * Two null references compare equal through the == check, and a null first argument with a
     * non-null second gives false without throwing.
     */
    public static boolean objectsEqual(Object first, Object second) {
        return first == second || (first != null && first.equals(second));
    }

    /**
     * If the plain name is not found, the lookup is retried with the name wrapped in backticks;
     * for example "order" is retried as "`order`". The result is -1 when neither form exists.
     */
    public static int getColumnIndex(Cursor cursor, String name) {
        int columnIndex = cursor.getColumnIndex(name);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        return cursor.getColumnIndex("`" + name + "`");
    }

    /**
     * Same fallback as getColumnIndex, but the backtick form uses getColumnIndexOrThrow, which
     * throws IllegalArgumentException when that name is also missing.
     */
    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        int columnIndex = cursor.getColumnIndex(name);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        return cursor.getColumnIndexOrThrow("`" + name + "`");
    }

    /**
     * Returns 0 when layoutManager.y() or state.b() returns 0, or when either child is null.
     * Without smooth scrolling, the extent is the count of positions between the two children,
     * inclusive: R values 3 and 7 give 5. With smooth scrolling, it is orientationHelper.b(end)
     * minus e(start), capped at l().
     */
    public static int computeScrollExtent(RecyclerView.y state, a0 orientationHelper, View startChild, View endChild, RecyclerView.m layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.y() == 0 || state.b() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            return Math.abs(layoutManager.R(startChild) - layoutManager.R(endChild)) + 1;
        }
        int extent = orientationHelper.b(endChild) - orientationHelper.e(startChild);
        return Math.min(orientationHelper.l(), extent);
    }

    /**
     * The same zero cases apply as in computeScrollExtent. With state.b() = 50 and R values 10 and
     * 14, the items before are 10 in normal layout and 50 - 14 - 1 = 35 in reverse layout; without
     * smooth scrolling that count is returned as is.
     */
    public static int computeScrollOffset(RecyclerView.y state, a0 orientationHelper, View startChild, View endChild, RecyclerView.m layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.y() == 0 || state.b() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        int minPosition = Math.min(layoutManager.R(startChild), layoutManager.R(endChild));
        int maxPosition = Math.max(layoutManager.R(startChild), layoutManager.R(endChild));
        int itemsBefore;
        if (reverseLayout) {
            itemsBefore = Math.max(0, state.b() - maxPosition - 1);
        } else {
            itemsBefore = Math.max(0, minPosition);
        }
        if (!smoothScrollbarEnabled) {
            return itemsBefore;
        }
        // The smooth offset spreads the laid-out area evenly over the items. 500 over 5 items
        // gives 100 each, so 10 items before gives 1000, plus orientationHelper.k() minus
        // e(start); with k 0 and e(start) -40 the result is 1040.
        int laidOutArea = Math.abs(orientationHelper.b(endChild) - orientationHelper.e(startChild));
        int itemRange = Math.abs(layoutManager.R(startChild) - layoutManager.R(endChild)) + 1;
        float averageSizePerItem = (float) laidOutArea / itemRange;
        return Math.round(itemsBefore * averageSizePerItem + (orientationHelper.k() - orientationHelper.e(startChild)));
    }

    /**
     * Without smooth scrolling the range is simply state.b(). With it, the average item size is
     * scaled to all items, so an area of 500 over 5 items with b() = 50 gives 5000, truncated
     * toward zero.
     */
    public static int computeScrollRange(RecyclerView.y state, a0 orientationHelper, View startChild, View endChild, RecyclerView.m layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.y() == 0 || state.b() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            return state.b();
        }
        int laidOutArea = orientationHelper.b(endChild) - orientationHelper.e(startChild);
        int laidOutRange = Math.abs(layoutManager.R(startChild) - layoutManager.R(endChild)) + 1;
        return (int) ((float) laidOutArea / laidOutRange * state.b());
    }

    /**
     * The message goes through String.valueOf, so a null message gives the text "null" instead of
     * a second failure.
     */
    @EnsuresNonNull("#1")
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference != null) {
            return reference;
        }
        throw new NullPointerException(String.valueOf(errorMessage));
    }

    /**
     * Looper.myLooper() is null on a thread without a looper, which never equals the main looper,
     * so such threads throw as well.
     */
    public static void checkOnMainThread(String errorMessage) {
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Any thread other than the main one passes, including threads that have no looper.
     */
    public static void checkNotOnMainThread(String errorMessage) {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * TextUtils.isEmpty fails only on null or length 0, so a string of spaces passes.
     */
    public static String checkNotEmpty(String value) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        throw new IllegalArgumentException("Given String is empty or null");
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkStateMessage(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * Uses the ObjectAnimator.ofObject overload that takes a Path, with a null converter, so the
     * PointF property receives points along the path directly.
     */
    public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path path) {
        return ObjectAnimator.ofObject(target, property, null, path);
    }

    /**
     * Always writes the extended header form: the id with the upper half set, then a placeholder
     * size of 0. It returns the payload start, which must later be passed to writeSizeHeader to
     * fill in the real size.
     */
    public static int beginObjectHeader(Parcel parcel, int id) {
        parcel.writeInt(id | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * A null bundle writes a zero-size header when writeNull is true, which readBundle reads back
     * as null. When writeNull is false nothing is written, and the reader sees the field as
     * absent.
     */
    public static void writeBundle(Parcel parcel, int id, Bundle bundle, boolean writeNull) {
        if (bundle == null) {
            if (writeNull) {
                AdsUtils.writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, id);
        parcel.writeBundle(bundle);
        writeSizeHeader(parcel, beginObjectHeader);
    }

    /**
     * Null is handled as in writeBundle. A non-null array gets the extended header, with its size
     * patched in after the payload.
     */
    public static void writeByteArray(Parcel parcel, int id, byte[] bytes, boolean writeNull) {
        if (bytes == null) {
            if (writeNull) {
                AdsUtils.writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, id);
        parcel.writeByteArray(bytes);
        writeSizeHeader(parcel, beginObjectHeader);
    }

    /**
     * Null is handled as in writeBundle. A non-null binder gets the extended header, with its size
     * patched in after the payload.
     */
    public static void writeBinder(Parcel parcel, int id, IBinder binder, boolean writeNull) {
        if (binder == null) {
            if (writeNull) {
                AdsUtils.writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, id);
        parcel.writeStrongBinder(binder);
        writeSizeHeader(parcel, beginObjectHeader);
    }

    /**
     * Null is handled as in writeBundle. A non-null string gets the extended header, with its size
     * patched in after the payload.
     */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                AdsUtils.writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, id);
        parcel.writeString(value);
        writeSizeHeader(parcel, beginObjectHeader);
    }

    /**
     * Null is handled as in writeBundle. A non-null array gets the extended header, with its size
     * patched in after the payload.
     */
    public static void writeStringArray(Parcel parcel, int id, String[] values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                AdsUtils.writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, id);
        parcel.writeStringArray(values);
        writeSizeHeader(parcel, beginObjectHeader);
    }

    /**
     * Null is handled as in writeBundle. A non-null list gets the extended header, with its size
     * patched in after the payload.
     */
    public static void writeStringList(Parcel parcel, int id, List<String> list, boolean writeNull) {
        if (list == null) {
            if (writeNull) {
                AdsUtils.writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, id);
        parcel.writeStringList(list);
        writeSizeHeader(parcel, beginObjectHeader);
    }

    /**
     * flags are passed straight to the object's writeToParcel. The outer size covers whatever that
     * call writes, so readParcelable can skip any part it does not consume.
     */
    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags, boolean writeNull) {
        if (parcelable == null) {
            if (writeNull) {
                AdsUtils.writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        writeSizeHeader(parcel, beginObjectHeader);
    }

    /**
     * The payload is the array length followed by one entry per element. A null element is a
     * single 0, and any other element is its byte size followed by its data.
     */
    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int id, T[] parcelables, int flags, boolean writeNull) {
        if (parcelables == null) {
            if (writeNull) {
                AdsUtils.writeHeader(parcel, id, 0);
                return;
            }
            return;
        }
        int beginObjectHeader = beginObjectHeader(parcel, id);
        int length = parcelables.length;
        parcel.writeInt(length);
        for (int index = 0; index < length; index++) {
            T item = parcelables[index];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                // Each element is prefixed with its own size.
                int sizePosition = parcel.dataPosition();
                // The 1 only reserves the int slot; it is overwritten with the element's byte size
                // after writeToParcel, and the position is then restored to the element's end.
                parcel.writeInt(1);
                int startPosition = parcel.dataPosition();
                item.writeToParcel(parcel, flags);
                int endPosition = parcel.dataPosition();
                parcel.setDataPosition(sizePosition);
                parcel.writeInt(endPosition - startPosition);
                parcel.setDataPosition(endPosition);
            }
        }
        writeSizeHeader(parcel, beginObjectHeader);
    }

    /**
     * The id must fit in the low 16 bits because the size is ORed into the upper half. A size of
     * 65535 or more switches to the extended form, since 65535 in the upper half would read back
     * as the extended marker. Size 8 with id 2 becomes 0x00080002.
     */
    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 65535) {
            parcel.writeInt(id | -65536);
            parcel.writeInt(size);
            return;
        }
        parcel.writeInt(id | (size << 16));
    }

    /**
     * The size slot sits 4 bytes before the payload start. With a payload from 108 to 140, it
     * writes 32 at position 104 and then restores the position to 140 so writing can continue.
     */
    public static void writeSizeHeader(Parcel parcel, int start) {
        int dataPosition = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(dataPosition - start);
        parcel.setDataPosition(dataPosition);
    }

    /**
     * Builds a comma-separated list of "?" marks, one per value: a count of 3 gives "?,?,?". A
     * count of 0 or less appends nothing.
     */
    public static void appendPlaceholders(StringBuilder builder, int count) {
        if (count > 0) {
            builder.append("?");
            for (int index = 1; index < count; index++) {
                builder.append(",");
                builder.append("?");
            }
        }
    }

    /**
     * Wraps a ViewBindingInflater, built from the activity and the inflater function, in an h.g_2
     * and returns it to the caller.
     */
    public static <T extends e.b0.a> h.a<T> viewBinding(e.b.c.i activity, h.l.a.l<? super LayoutInflater, ? extends T> bindingInflater) {
        j.d(activity, "$this$viewBinding");
        j.d(bindingInflater, "bindingInflater");
        ViewBindingInflater viewBindingInflater = new ViewBindingInflater(activity, bindingInflater);
        j.d(viewBindingInflater, "initializer");
        return new h.g_2<>(viewBindingInflater);
    }

    /**
     * setDataPosition(0) is needed because unmarshall leaves the position after the copied bytes,
     * and createFromParcel must start at the first byte. The parcel is recycled even when the
     * creator throws.
     */
    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.unmarshall(bytes, 0, bytes.length);
            obtain.setDataPosition(0);
            return creator.createFromParcel(obtain);
        } finally {
            obtain.recycle();
        }
    }

    /**
     * Flags 0 are passed to writeToParcel. The parcel goes back to the pool in finally after its
     * bytes are copied out by marshall.
     */
    public static byte[] marshall(Parcelable parcelable) {
        Parcel obtain = Parcel.obtain();
        try {
            parcelable.writeToParcel(obtain, 0);
            return obtain.marshall();
        } finally {
            obtain.recycle();
        }
    }

    /**
     * The lax policy is built from the current one, so only disk reads and writes are added. The
     * previous policy is restored in finally, even when the supplier throws.
     */
    public static <T> T getWithLaxStrictMode(lk1<T> supplier) {
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        try {
            StrictMode.ThreadPolicy laxPolicy = new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads().permitDiskWrites().build();
            StrictMode.setThreadPolicy(laxPolicy);
            return supplier.get();
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    /**
     * Works like getWithLaxStrictMode but catches any Throwable, so callers receive null both on
     * failure and when the callable itself returns null.
     */
    @Deprecated
    public static <T> T runWithLaxStrictMode(Context context, Callable<T> callable) {
        try {
            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            try {
                StrictMode.ThreadPolicy laxPolicy = new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads().permitDiskWrites().build();
                StrictMode.setThreadPolicy(laxPolicy);
                return callable.call();
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }
        } catch (Throwable throwable) {
            b.c.b.a.b.j.d_2.f1("Unexpected exception.", throwable);
            // The shared reporter is created once under the bf.a_4 lock. It is an if_ when the
            // j2.e value is false or the m0.k4 value is true, and a bf built from the context
            // otherwise.
            synchronized (bf.a_4) {
                if (bf.b_5 == null) {
                    if (!j2.e.a().booleanValue() || pi2.a.g.a(m0.k4).booleanValue()) {
                        bf.b_5 = new if_();
                    } else {
                        bf.b_5 = new bf(context, cl.b());
                    }
                }
            }
            bf reporter = bf.b_5;
            reporter.b(throwable, "StrictModeUtil.runWithLaxStrictMode");
            return null;
        }
    }

    /**
     * Builds an AggressiveDozeWindowCheck from the four arguments and passes it, with f0.b and the
     * caller's continuation, to b.c.b.b.a.U0, whose result is returned unchanged.
     */
    public static Object isInAggressiveDozeWindow(boolean enabled, long windowStart, long windowEnd, boolean aggressive, h.i.d_2 continuation) {
        return b.c.b.b.a.U0(f0.b, new AggressiveDozeWindowCheck(enabled, windowStart, windowEnd, aggressive, null), continuation);
    }

    /**
     * Builds a one-time request for DozeTunablesUpdates with d(10, SECONDS) applied. It adds a
     * content URI trigger on the device_idle_constants global setting, with its second argument
     * true. It submits the request under the name "DozeTunablesUpdates" with KEEP, and uses the
     * same string as its tag.
     */
    public static void scheduleDozeTunablesUpdates(e.c0.a0.e_2 workManager) {
        j.d(workManager, "$this$scheduleDozeTunablesUpdatesWorker");
        Uri uriFor = Settings.Global.getUriFor("device_idle_constants");
        w.a builder = (o.a) new o.a(DozeTunablesUpdates.class).d(10L, TimeUnit.SECONDS);
        builder.c.add("DozeTunablesUpdates");
        e.c0.c_2.a constraintsBuilder = new e.c0.c_2.a();
        e.c0.d_2 contentUriTriggers = constraintsBuilder.h;
        // The true flag is the value that deserializeUriSet reads back as triggerForDescendants.
        contentUriTriggers.a.add(new e.c0.d_2.a(uriFor, true));
        builder.b.l = new e.c0.c_2(constraintsBuilder);
        w request = builder.a();
        j.c(request, "OneTimeWorkRequestBuilde…d())\n            .build()");
        o oneTimeRequest = (o) request;
        workManager.c("DozeTunablesUpdates", e.c0.g_2.KEEP, oneTimeRequest);
    }

    /**
     * Both screen workers use the tag and name "ScreenStateWorker" and pass REPLACE, so they
     * compete for the same name instead of running side by side.
     */
    public static void scheduleScreenOnWorker(e.c0.a0.e_2 workManager) {
        j.d(workManager, "$this$scheduleScreenOnWorker");
        w.a builder = new o.a(ScreenOnWorker.class);
        builder.c.add("ScreenStateWorker");
        w request = ((o.a) builder).a();
        j.c(request, "OneTimeWorkRequestBuilde…er\")\n            .build()");
        o oneTimeRequest = (o) request;
        workManager.c("ScreenStateWorker", e.c0.g_2.REPLACE, oneTimeRequest);
    }

    /**
     * Unlike the screen-on request, this one applies d with delaySeconds in seconds before
     * building.
     */
    public static void scheduleScreenOffWorker(e.c0.a0.e_2 workManager, long delaySeconds) {
        j.d(workManager, "$this$scheduleScreenOffWorker");
        w.a builder = new o.a(ScreenOffWorker.class);
        builder.c.add("ScreenStateWorker");
        w request = ((o.a) ((o.a) builder).d(delaySeconds, TimeUnit.SECONDS)).a();
        j.c(request, "OneTimeWorkRequestBuilde…NDS)\n            .build()");
        o oneTimeRequest = (o) request;
        workManager.c("ScreenStateWorker", e.c0.g_2.REPLACE, oneTimeRequest);
    }

    /**
     * When bit 1 of mask is set, the delay is 0 no matter what delaySeconds holds; for example,
     * mask 1 with delaySeconds 30 still schedules with 0.
     */
    public static void scheduleScreenOffWorker$default(e.c0.a0.e_2 workManager, long delaySeconds, int mask) {
        long delay;
        if ((mask & 1) != 0) {
            delay = 0;
        } else {
            delay = delaySeconds;
        }
        scheduleScreenOffWorker(workManager, delay);
    }

    /**
     * Builds a periodic request with a one-hour interval and submits it through workManager.b with
     * KEEP, under the name "DeviceIdleController", which is also its tag.
     */
    public static void schedulePeriodicIdleController(e.c0.a0.e_2 workManager) {
        j.d(workManager, "$this$schedulePeriodicIdleControllerWorker");
        w.a builder = new q.a(DeviceIdleController.class, 1L, TimeUnit.HOURS);
        builder.c.add("DeviceIdleController");
        w request = ((q.a) builder).a();
        j.c(request, "PeriodicWorkRequestBuild…er\")\n            .build()");
        q periodicRequest = (q) request;
        workManager.b("DeviceIdleController", e.c0.f_2.KEEP, periodicRequest);
    }

    /**
     * Resolves the string resource on the given context before showing it; the j.d calls repeat
     * checks on the same context.
     */
    public static void showToast(Context context, int resourceId) {
        j.d(context, "$this$toast");
        String string = context.getString(resourceId);
        j.c(string, "getString(resourceId)");
        j.d(context, "$this$toast");
        j.d(string, "message");
        Toast.makeText(context, string, 0).show();
    }

    /**
     * Does nothing unless the z1.a.a() value is true and the global development_settings_enabled
     * setting is non-zero. A failure while reading the setting is logged and treated as disabled.
     */
    public static void updateAdDebugLogging(Context context) {
        Object lock = wk.a;
        boolean developmentSettingsEnabled = false;
        if (z1.a.a().booleanValue()) {
            try {
                if (Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0) {
                    developmentSettingsEnabled = true;
                }
            } catch (Exception ex) {
                b.c.b.a.b.j.d_2.j1("Fail to determine debug setting.", ex);
            }
        }
        if (!developmentSettingsEnabled) {
            return;
        }
        boolean loggingEnabled;
        // wk.b_5 is read under the wk.a lock, and an update is started only when it is false.
        synchronized (lock) {
            loggingEnabled = wk.b_5;
        }
        if (!loggingEnabled) {
            // The future from v0(context).b() is handed to h0 together with a label naming this
            // update.
            dn1 future = new v0(context).b();
            b.c.b.a.b.j.d_2.u1("Updating ad debug logging enablement.");
            b.c.b.a.b.j.d_2.h0(future, "AdDebugLogUpdater.updateEnablement");
        }
    }
}
