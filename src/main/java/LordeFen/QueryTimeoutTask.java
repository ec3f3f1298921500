/*
 * Ties a query timeout to one connection: setTimerTask stores the scheduled TimerTask, cancel
 * stops it before it fires, and trigger runs when the time is up.
 */
package LordeFen;

import java.util.TimerTask;

class QueryTimeoutTask {
  private final ConnectionProperties3 properties;
  private final int connectionId;
  private final QueryCanceller canceller;
  private TimerTask timerTask;

  public QueryTimeoutTask(ConnectionProperties3 properties, int connectionId, QueryCanceller canceller) {
    this.properties = properties;
    this.connectionId = connectionId;
    this.canceller = canceller;
  }

  public void setTimerTask(TimerTask timerTask) {
    this.timerTask = timerTask;
  }

  public void cancel() {
    if (timerTask != null) {
      timerTask.cancel();
    }
  }

  // The query timeout ran out: kill the query and mark it timed out.
  public void trigger() {
    MySqlDataContext.removeTimeout(connectionId);
    // The reason is set before the kill is sent, so it already reads TIMEOUT when the running
    // query ends.
    canceller.cancel(CancelReason.TIMEOUT);
    try {
      canceller.cancelQuery(properties, connectionId);
    } catch (Exception e) {
      // A failed kill is not rethrown; it is logged only when a log is configured.
      if (properties.getLog() != null) {
        properties.getLog().log(3, LogCategory.CONNECTION, "Failed to cancel the timed out query, error: " + OperatingSystemUtil.describe(e));
      }
    }
  }
}
