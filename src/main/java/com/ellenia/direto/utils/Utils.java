package com.ellenia.direto.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.BounceInterpolator;

import com.ellenia.direto.base.DeliveryAdapterFactory;
import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.toshiroSushi.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.bind.JsonTreeWriter;

import java.text.DateFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class Utils {
    private static Gson gson;

    /**
     * @param text   The entire text to search on
     * @param search Which word(s) to add the listener
     * @param l      The listener
     * @return the spannable text, or null when search is not found in text
     */
    public static SpannableString createClickableSpan(String text, String search, ClickSpan.OnClickListener
            l) {
        ClickSpan s = new ClickSpan(l);

        // Only the first occurrence gets the span. A null text or search throws
        // NullPointerException.
        int start = text.indexOf(search);
        int end = start + search.length();
        if (start == -1) {
            return null;
        }

        SpannableString spannableString = SpannableString.valueOf(text);
        spannableString.setSpan(s, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static void vibrate(final int milliseconds) {
        Vibrator v = (Vibrator) DeliveryApplication.getInstance().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(milliseconds);
    }

    /**
     * Use this to vibrate the device with default time
     */
    public static void vibrateDefault() {
        vibrate(150);
    }

    /**
     * Use this to vibrate the device with patterns
     */
    public static void vibratePattern() {
        Vibrator v = (Vibrator) DeliveryApplication.getInstance().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // On API 26 and above the pattern is 10 steps of 50 ms, 500 ms in all. Each amplitude is
        // bounce(i/10)*50, truncated, then times 4, so it stays at or below 200, and i=0 gives 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            long[] pattern = new long[10];
            int[] amplitudes = new int[10];
            BounceInterpolator bi = new BounceInterpolator();
            for (int i = 0; i < 10; i++) {
                pattern[i] = 50;
                amplitudes[i] = (int) (bi.getInterpolation(i / (float) 10) * 50) * 4;
            }
            // Without amplitude control the same steps vibrate on and off at the default strength.
            if (v != null && v.hasAmplitudeControl()) {
                // if amplitude control is available
                v.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, -1));
            } else if (v != null) {
                v.vibrate(VibrationEffect.createWaveform(pattern, -1));
            }
        } else {
            // On this branch v is not checked for null.
            v.vibrate(200);
        }
    }

    public static String buildLoginDescription() {
        // Date and time are formatted from two separate Date instances in the default locale's
        // styles.
        DateFormat dateInstance = SimpleDateFormat.getDateInstance();
        String date = dateInstance.format(new Date());

        DateFormat hourInstance = SimpleDateFormat.getTimeInstance();
        String hour = hourInstance.format(new Date());

        return DeliveryApplication.getInstance().getApplicationContext().getResources().getString(
                R.string.login_description, Build.MANUFACTURER, Build.MODEL, date, hour);
    }

    public static boolean isTestEnvironment() {
        boolean result = false;
        try {
            // Returns true only when this class can be loaded. Any exception means false.
            DeliveryApplication.getInstance().getClassLoader().loadClass
                    ("com.ellenia.demo.espresso.MyLocationScreen");
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the first non-null argument. With all null or no arguments it logs an error and
     * returns null.
     */
    public static <T> T coalesce(T... any) {
        for (T item : any) {
            if (item != null) return item;
        }

        Timber.e(new RuntimeException("Utils.coalesce(...) must have at least one parameter not " +
                "null"), "");
        return null;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Receives a nested map and return a flat map with keys separated by square brackets.
     *
     * @param key Prefix for the keys; null or empty for the top-level map
     * @param map Nested map to be flattened
     */
    public static Map<String, Object> flattenMap(String key, Map<String, Object> map) {
        // For example, key null and map {"a":{"b":1}} give "a[b]" → 1. Key "a" with the child key
        // "c[d]" gives "a[c][d]".
        final Map<String, Object> flattened = new ArrayMap<String, Object>(map.size());
        for (String k : map.keySet()) {
            final String newKey = isNullOrEmpty(key) ? k : key + k.replaceFirst("([^\\[\\]]+)(\\[?" +
                    ".*)", "[$1]$2");

            // Nested maps are flattened recursively. If two paths produce the same key, the later
            // one overwrites the earlier.
            if (map.get(k) instanceof Map) {
                Map<String, Object> newMap = Utils.flattenMap(newKey, (Map<String, Object>) map.get(k));
                for (String kk : newMap.keySet()) {
                    flattened.put(kk, newMap.get(kk));
                }
            } else {
                flattened.put(newKey, map.get(k));
            }
        }
        return flattened;
    }

    /**
     * Used to transform objects to Map
     */
    public static Map<String, Object> toMap(Object object) {
        // Gson is built lazily, and the initialisation is unsynchronised.
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapterFactory(DeliveryAdapterFactory.create()).create();
        }
        final JsonElement jsonElement;
        // A null object becomes JsonNull, and jsonToMap then throws IllegalStateException from
        // getAsJsonObject.
        if (object == null) {
            jsonElement = JsonNull.INSTANCE;
        } else {
            JsonTreeWriter writer = new JsonTreeWriter();
            gson.toJson(object, object.getClass(), writer);
            jsonElement = writer.get();
        }
        return Utils.jsonToMap(jsonElement);
    }

    private static Map<String, Object> jsonToMap(JsonElement jsonElement) {
        Map<String, Object> result = new ArrayMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
            // Primitives are unwrapped and arrays become lists of their converted elements. JSON
            // nulls go to the recursive call, whose getAsJsonObject throws for anything that is
            // not an object.
            if (entry.getValue() instanceof JsonPrimitive) {
                result.put(entry.getKey(), entry.getValue().getAsString());
            } else if (entry.getValue() instanceof JsonArray) {
                List<Object> list = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    list.add(element instanceof JsonPrimitive ? element.getAsString() : jsonToMap(element));
                }
                result.put(entry.getKey(), list);
            } else {
                result.put(entry.getKey(), jsonToMap(entry.getValue()));
            }
        }
        return result;
    }

    /**
     * Returns if should terminate the current observable when some condition is true.
     * Useful checking a value and then terminating the observable when a flag is true.
     *
     * @param terminate Pass true if the value must be skipped
     */
    public static <T> Func1<T, ? extends Observable<T>> toEmptyOrJust(final boolean terminate) {
        // terminate is captured once, so every item through this function is treated the same way.
        return new Func1<T, Observable<T>>() {
            @Override
            public Observable<T> call(T t) {
                return (Observable<T>) emptyOrJust(terminate, t);
            }
        };
    }

    /**
     * For onErrorResumeNext: the error goes to handler and the observable then completes empty,
     * so the subscriber never sees it.
     */
    public static <T> Func1<Throwable, Observable<T>> withErrorHandler(final Action1<Throwable> handler) {
        return new Func1<Throwable, Observable<T>>() {
            @Override
            public Observable<T> call(Throwable throwable) {
                handler.call(throwable);
                return Observable.empty();
            }
        };
    }

    private static Observable emptyOrJust(final boolean terminate, final Object value) {
        if (terminate) {
            return Observable.empty();
        } else {
            return Observable.just(value);
        }
    }

    /**
     * Wraps a string in HTML body for show in TextViews
     */
    public static String wrapInHtml(final String content) {
        return "<html><body>" + content + "</body></html>";
    }

    /**
     * Returns the given text without accents
     */
    public static String stripAccents(String value) {
        String nfdNormalizedString = Normalizer.normalize(
                value, Normalizer.Form.NFD);

        // After NFD, accents become separate non-ASCII marks and are removed, so "ação" becomes
        // "acao". Any other non-ASCII character is removed as well.
        Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }

    /**
     * remove listener compatible with all versions
     */
    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener
            listener) {
        // Below API 16 only the older removal method exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
