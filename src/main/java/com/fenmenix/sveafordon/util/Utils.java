package com.fenmenix.sveafordon.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.Toast;

import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.constant.ErrorMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import retrofit.RetrofitError;

/**
 * Shared helpers for dialogs, toasts and dates. The server sends times as "yyyy-MM-dd HH:mm:ss"
 * in UTC; the date helpers show them in the device's time zone and give the text back unchanged
 * when it cannot be read.
 */
public class Utils {

    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String ONLY_DATE_FORMAT = "yyyy-MM-dd";
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    /** The one progress dialog on screen, so that dismissDialog needs no argument. */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        dismissDialog();
        if (!(context instanceof Activity))
            return;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message == null ? context.getString(R.string.s_progress_process) : message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Closes the progress dialog and tells what went wrong: the text for the server's error code
     * where ErrorMessage has one, else Retrofit's message.
     */
    public static void showError(Context context, RetrofitError error) {
        dismissDialog();
        String message = null;
        if (error.getResponse() != null)
            message = ErrorMessage.getErrorMessage(error.getResponse().getStatus());
        showToastMessage(context, message != null ? message : error.getMessage());
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showTopToastMessage(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    public static void showConfirmDialog(Context context, int messageId, DialogInterface.OnClickListener onYes) {
        new AlertDialog.Builder(context)
                .setMessage(messageId)
                .setPositiveButton(R.string.s_yes, onYes)
                .setNegativeButton(R.string.s_no, null)
                .show();
    }

    private static String convertFromServerTime(String serverTime, String format) {
        try {
            SimpleDateFormat local = new SimpleDateFormat(format, Locale.getDefault());
            return local.format(getDateFromString(serverTime).getTime());
        } catch (Exception e) {
            return serverTime;
        }
    }

    public static String getDateAccordingToTimeZone(String serverTime) {
        return convertFromServerTime(serverTime, "yyyy-MM-dd HH:mm");
    }

    public static String getTimeAccordingToTimeZone(String serverTime) {
        return convertFromServerTime(serverTime, "HH:mm");
    }

    public static String getOnlyDateAccordingToTimeZone(String serverTime) {
        return convertFromServerTime(serverTime, ONLY_DATE_FORMAT);
    }

    /** The argument is a date as getOnlyDateAccordingToTimeZone gives it. */
    public static boolean isTodaysDate(String date) {
        return isDaysAgo(date, 0);
    }

    public static boolean isYesterdayDate(String date) {
        return isDaysAgo(date, 1);
    }

    private static boolean isDaysAgo(String date, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat(ONLY_DATE_FORMAT, Locale.getDefault()).format(day.getTime()).equals(date);
    }

    /** Reads a server time; null when it cannot be read. */
    public static Calendar getDateFromString(String serverTime) {
        SimpleDateFormat server = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(server.parse(serverTime));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String getStringFromResource(Context context, int resId) {
        return context.getString(resId);
    }

    public static String checkStringForNull(String text) {
        return text == null ? "" : text;
    }

    public static String ellipsize(String text, int maxLength) {
        return text.length() <= maxLength ? text : text.substring(0, maxLength) + "…";
    }

    public static boolean isValidEmail(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Removes the trip row at the position from a list of date headers and their trips, and the
     * date header above it when no other trip is left under that date. The trip adapters give
     * header rows view type 0.
     */
    public static void removeTripRow(List<?> rows, RecyclerView.Adapter adapter, int position) {
        rows.remove(position);
        adapter.notifyItemRemoved(position);
        if (adapter.getItemViewType(position - 1) == 0
                && (position == rows.size() || adapter.getItemViewType(position) == 0)) {
            rows.remove(position - 1);
            adapter.notifyItemRemoved(position - 1);
        }
    }

    /** A circular copy of the bitmap, as wide as its shorter side. */
    public static Bitmap getRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
