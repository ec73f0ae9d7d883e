/*
 * Runs a one-shot timeout on a shared Timer and, when it fires, reports result code 1023 through
 * PreLoginManager. The report carries the uptime elapsed since startTime. cancelTimer stops the
 * timer and drops every task still pending, and the next scheduleTimeout creates a fresh Timer.
 * Callers are expected to cancel once the real result arrives, because the task itself does not
 * check whether a result was already reported.
 */
package cn.zenbedex.quicklogin.utils;

import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;

import cn.zenbedex.quicklogin.tool.PreLoginManager;

public class TimeoutTimer {

  private static Timer timer;

  public static synchronized void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Repeated calls before a cancel queue separate tasks on the same timer thread, and each one
   * fires on its own schedule.
   */
  public static synchronized void scheduleTimeout(final String operator, long delayMillis, final int simNum,
            final long startTime, final long startReportUptimeMillis, final long reportTimeOutMillis) {
    if (timer == null) {
      timer = new Timer();
    }
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        // The elapsed time is measured when the timer fires. For example, with startTime 1000 and
        // a firing at uptime 4000, the reported duration is 3000 ms.
        PreLoginManager.getInstance().reportResult(1023, operator, StringUtils
                .buildMessage(1023, "超时", "超时"), simNum, "1023", "定时器超时", SystemClock.uptimeMillis() -  startTime, startReportUptimeMillis, reportTimeOutMillis, false);
      }
    }, delayMillis);
  }

}
