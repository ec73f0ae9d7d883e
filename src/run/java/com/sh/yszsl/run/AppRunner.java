package com.sh.yszsl.run;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The app's start: the manifest's Application, then h5Activity, under Robolectric. Reads lines:
 * a bridge call (initsdk, login, pay {json}, getChannelMetaData KEY, ...), back, tap NAME [N],
 * type NAME TEXT, screen, wait MS, sim MCCMNC NUMBER, server SWITCH ARGS, quit. Prints each
 * javascript: call sent to the page, each toast and, after each line, the window on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class AppRunner {

    /**
     * Runs the one test through JUnit so that the Robolectric runner sets up Android. The exit
     * code is 0 only when it passed, and each failure's trace is printed.
     */
    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppRunner.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The stand-in server's decisions that the start may set, as its tests do; markPaid stays a test's own call. */
    static final List<String> SWITCHES = Arrays.asList("offerUpdate", "singlePayType", "requireRealName", "askXLogin", "floatTools", "dealVersion", "playLeft", "boolFlag");

    /** server NAME ARGS: calls the stand-in's switch of that name with these arguments. */
    static void server(String[] a) throws Exception {
        // The name must be in SWITCHES and be a public method of StandInServer. With overloads the
        // last one found wins, and getMethods gives no fixed order.
        Method m = null;
        for (Method each : StandInServer.class.getMethods()) if (SWITCHES.contains(a[0]) && each.getName().equals(a[0])) m = each;
        if (m == null) {
            System.out.println("NO SWITCH " + a[0]);
            return;
        }
        Class<?>[] types = m.getParameterTypes();
        // The argument count must match the parameter count exactly.
        if (types.length != a.length - 1) {
            System.out.println("USAGE server " + a[0] + " " + Arrays.toString(types));
            return;
        }
        Object[] args = new Object[types.length];
        for (int i = 0; i < args.length; i++) {
            String s = a[i + 1];
            // Only int and boolean parameters are converted; any other type gets the string.
            // parseBoolean gives false for anything but "true" in any case, and a bad int throws,
            // so the caller prints ERROR.
            args[i] = types[i] == int.class ? (Object) Integer.parseInt(s) : types[i] == boolean.class ? (Object) Boolean.parseBoolean(s) : s;
        }
        // Device.server is set by d.start, which run calls before reading any command.
        m.invoke(Device.server, args);
        System.out.println("SERVER " + String.join(" ", a));
    }

    @Test
    public void run() throws Exception {
        // The hook also prints when the app calls System.exit itself.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("EXIT the app has ended")));
        Device d = new Device(System.out);
        d.start();
        System.out.println("TOP " + d.topName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            // Limit 3: the third word keeps its spaces, so "type NAME TEXT" takes the rest of the
            // line as TEXT.
            String[] w = line.split(" ", 3);
            try {
                switch (w[0]) {
                    case "back": d.back(); break;
                    case "screen": for (String s : d.screen()) System.out.println("  " + s); break;
                    // substring(4) drops "tap " and prints the rest of the line.
                    case "tap": if (!(w.length > 2 ? d.tap(w[1], Integer.parseInt(w[2])) : d.tap(w[1]))) System.out.println("NO VIEW " + line.substring(4)); break;
                    case "wait": d.pass(Long.parseLong(w[1])); break;
                    case "sim": d.sim(w[1], w[2]); break;
                    // substring(6) drops "server". The rest is split again on runs of spaces,
                    // without the three-word limit.
                    case "server": server(line.substring(6).trim().split(" +")); break;
                    case "type": if (!d.type(w[1], w.length > 2 ? w[2] : "")) System.out.println("NO TEXT VIEW " + w[1]); break;
                    default:
                        // Any other word is a bridge method. The rest of the line, spaces
                        // included, is its one String argument; with no argument, the no-argument
                        // method is called.
                        String arg = line.indexOf(' ') > 0 ? line.substring(line.indexOf(' ') + 1) : null;
                        Object ret = d.call(w[0], arg);
                        if (ret != null) System.out.println("RET " + ret);
                }
            } catch (Exception e) {
                // A failing command prints ERROR and the loop goes on to the next line.
                System.out.println("ERROR " + e);
            }
            System.out.println("TOP " + d.topName());
        }
    }
}
