/*
 * Turns a parsed push payload into either a stored preference or a posted system notification.
 * scan reads the "type" field: "newServerLink" saves the "link" value under the "FcmBase" key,
 * while "notification" asks Glide to load the "image" URL as a bitmap and calls showNotification
 * from its callback. showNotification builds and posts the notification, and setPendingIntent
 * picks the tap action from the link type. The static notificationManager and channel_id are
 * written by showNotification before setupChannels reads them, so that order of calls must hold.
 */
package bridanix.fast.secure.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import syromex.fast.secure.premium.R;
import bridanix.fast.secure.utilities.app.MyApplication;
import bridanix.fast.secure.utilities.app.Prefrences;

public class JsonScanner {

    /**
     * Set on each showNotification call and read by setupChannels; it is null until the first
     * notification is shown.
     */
    static NotificationManager notificationManager;
    /**
     * Channel id taken from the app_name string resource; the channel and every notification built
     * here use it.
     */
    static String channel_id;

    /**
     * Any exception, including a missing key, is caught and printed, so a malformed payload is
     * dropped without a notification. Types other than the two handled strings are ignored.
     */
    public static void scan(final JSONObject object, Context context, String from) {
        try {
            // A null, absent or empty type skips all handling, since getString would otherwise
            // throw for a missing key.
            if (!object.isNull("type") && object.getString("type").length() > 0) {

                if (object.getString("type").equals("newServerLink")) {
                    // Stores the link under the "FcmBase" key; nothing is shown to the user for
                    // this type.
                    Prefrences.getEditor().putString("FcmBase", object.getString("link")).commit();

                } else if (object.getString("type").equals("notification")) {
                    // The load is asynchronous, so the notification is posted later from Glide's
                    // callback, after scan has returned; object is final so the anonymous callback
                    // can read it.
                    Glide.with(context).asBitmap().load(object.getString("image"))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // A missing title, content, type_link or link key throws
                                    // JSONException here, and no notification is posted.
                                    try {
                                        JsonScanner.showNotification(object.getString("title"), object.getString("content"), object.getString("type_link"), object.getString("link"), resource);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    try {
                                        JsonScanner.showNotification(object.getString("title"), object.getString("content"), object.getString("type_link"), object.getString("link"), null);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call re-reads the manager and channel id into the static fields, then posts under a
     * random id from 0 to 59999. Separate messages usually stack, but two that draw the same id
     * replace one another.
     */
    private static void showNotification(String title, String content, String type_link, String link, Bitmap resource) {
        channel_id = MyApplication.appContext.getResources().getString(R.string.app_name);
        notificationManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; on older releases the channel id given to the builder
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }
        Random random = new Random();
        int m = random.nextInt(60000);

        // PRIORITY_MAX and the default sound govern behaviour before API 26, while the channel's
        // importance applies from then on. Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApplication.appContext, channel_id)

                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(setPendingIntent(type_link, link))
                .setLargeIcon(BitmapFactory.decodeResource(MyApplication.appContext.getResources(), R.mipmap.ic_launcher));

        if (resource != null) {
            // bigLargeIcon(null) hides the large icon in the expanded view so only the picture
            // shows.
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resource).bigLargeIcon(null));
        }

        NotificationManager mNotificationManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(m, mBuilder.build());
    }

    /**
     * Maps the link type to a view intent. An unknown type leaves the empty Intent created first,
     * which still gets CLEAR_TOP and is wrapped as the pending intent.
     */
    private static PendingIntent setPendingIntent(String type_link, String link) {
        Intent i = new Intent();
        switch (type_link) {
            case "browser":
                // The link is parsed as given, so it must be a full URI for any viewer to match.
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case "googleplay":
                try {
                    // The link is appended as the id query value, so for this type it carries an
                    // application id.
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link));
                } catch (ActivityNotFoundException ex) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + link));
                }
                break;
            case "cafebazzar":
                i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("bazaar://details?id=" + link));
                // setPackage restricts the intent to that one package, so it resolves only when
                // that package is installed.
                i.setPackage("com.farsitel.bazaar");
                break;
            case "telegram":
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                i.setPackage("syromex.fast.secure.premium");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case "instagram":
                // The link is appended after the _u/ path segment rather than used as a full URI.
                Uri u = Uri.parse("http://instagram.com/_u/" + link);
                i = new Intent(Intent.ACTION_VIEW, u);
                i.setPackage("com.instagram.android");
                break;
        }
        // Added for every case, including the empty default intent.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is shared by all notifications, and FLAG_ONE_SHOT lets the pending intent
        // be sent only once.
        return PendingIntent.getActivity(MyApplication.appContext, 0, i, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Builds the channel from the current channel_id, so showNotification must set it first.
     * Creating a channel whose id already exists does not reset its importance, lights or
     * vibration, so changes here reach only new installs.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void setupChannels() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        CharSequence adminChannelName = "notifications_admin_channel_name";
        String adminChannelDescription = "notifications_admin_channel_description";

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(channel_id, adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);

        // Skipped when the manager lookup returned null.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }
}
