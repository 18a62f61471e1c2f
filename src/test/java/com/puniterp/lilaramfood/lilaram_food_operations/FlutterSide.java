/*
 * Drives the app from a text script in place of Dart. play reads each non-blank, non-comment line,
 * sends the call, then runs the main looper in steps until the reply arrives, answering any
 * permission request along the way. After each reply it prints the outcome, every activity the app
 * opened and the calls each channel has sent to Dart since the previous line. start, send, call
 * and answerPermissions are reused by the channel tests.
 */
package com.puniterp.lilaramfood.lilaram_food_operations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The example that plays the Flutter side: it starts MainActivity under Robolectric, sends the calls
 * of a calls file (-Dcalls, one a line: channel, method, JSON arguments) to the channels that the
 * activity set up, and prints each reply and each call that the app sends to Dart. Where Android
 * would ask the person holding the phone, it answers yes.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterSide {
    static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** Starts the app as Android does. */
    static MainActivity start() {
        // setup runs the activity through create, start and resume, so onCreate has registered the
        // channels before any send.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends Dart's call on the channel with that name. */
    static MethodChannel.Reply send(String channel, String method, Object arguments) {
        // An unknown channel name finds null and fails here.
        return MethodChannel.channels.get(channel).call(method, arguments);
    }

    /** Lets the main looper run, 100 ms at a time for at most a minute, until done. */
    static void idleUntil(BooleanSupplier done, Runnable eachStep) throws InterruptedException {
        // 600 steps of 100 ms make the minute; the short real sleep gives executor threads time to
        // finish and post back to the looper.
        for (int step = 0; !done.getAsBoolean() && step < 600; step++) {
            eachStep.run();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static MethodChannel.Reply await(MethodChannel.Reply reply, Runnable eachStep) throws InterruptedException {
        // Returns the reply whether or not it arrived; callers read replied to tell.
        idleUntil(() -> reply.replied, eachStep);
        return reply;
    }

    static MethodChannel.Reply call(String channel, String method, Object arguments) throws InterruptedException {
        return await(send(channel, method, arguments), () -> {});
    }

    /** Android's answer to the open permission request, with the permissions that allow grants. */
    static void answerPermissions(MainActivity activity, Predicate<String> allow) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Entries start as 0, which is PERMISSION_GRANTED, so only denied ones need setting.
        int[] results = new int[names.length];
        for (int index = 0; index < names.length; index++) {
            if (allow.test(names[index])) {
                // Granting on the shadow application is what later makes checkSelfPermission pass.
                shadowOf(activity.getApplication()).grantPermissions(names[index]);
            } else {
                results[index] = PackageManager.PERMISSION_DENIED;
            }
        }
        // Returns the names and results as the permission screen's result, the route by which the
        // answer reaches onRequestPermissionsResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void play() throws Exception {
        MainActivity activity = start();
        ShadowActivity screen = shadowOf(activity);
        // Checked on each looper step, so a permission request opened while a call waits is
        // answered with every permission allowed.
        Runnable person = () -> {
            Intent next = screen.peekNextStartedActivity();
            if (next != null && REQUEST_PERMISSIONS.equals(next.getAction())) {
                answerPermissions(activity, permission -> true);
            }
        };
        // How many calls to Dart have already been printed per channel name, so each script line
        // prints only new ones.
        Map<String, Integer> eventsShown = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "samples/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // At most three parts, so spaces inside the JSON stay in the arguments.
            String[] parts = line.trim().split("\\s+", 3);
            // The arguments must be a JSON object; a line with only channel and method sends null.
            Object arguments = parts.length > 2 ? fromJson(new JSONObject(parts[2])) : null;
            MethodChannel.Reply reply = await(send(parts[0], parts[1], arguments), person);
            System.out.println(parts[0] + " " + parts[1] + " -> " + (!reply.replied ? "no reply"
                    : reply.notImplemented ? "not implemented"
                    : reply.code != null ? "error " + reply.code + ": " + reply.message
                    : "success " + reply.value));
            // Each started activity is taken off the list as it is printed.
            for (Intent intent; (intent = screen.getNextStartedActivity()) != null; ) {
                System.out.println("  opened: " + intent.getAction() + " " + intent.getData());
                // Answers the unknown-sources screen by allowing installs for the app.
                if ("android.settings.MANAGE_UNKNOWN_APP_SOURCES".equals(intent.getAction())) {
                    shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
                }
            }
            for (MethodChannel channel : MethodChannel.channels.values()) {
                List<MethodCall> sent = channel.sentToDart;
                for (int index = eventsShown.getOrDefault(channel.name, 0); index < sent.size(); index++) {
                    System.out.println("  " + channel.name + " to Dart: " + sent.get(index).method + " " + sent.get(index).arguments);
                }
                eventsShown.put(channel.name, sent.size());
            }
        }
    }

    private static Object fromJson(Object value) throws Exception {
        // JSONObject and JSONArray become HashMap and ArrayList at every depth; anything else,
        // JSONObject.NULL included, passes through as it is.
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int index = 0; index < ((JSONArray) value).length(); index++) {
                list.add(fromJson(((JSONArray) value).get(index)));
            }
            return list;
        }
        return value;
    }
}
