package unnamed;

/**
 * Scheduling state of one task; a negative remaining count never reaches zero, so the task repeats
 * indefinitely.
 */
public final class TaskEntry
{

	public TimedTask task;
	public int period; // time between invocations
	public long elapsed; // Specify how long time has passed since last invocation			
	public int remaining; // remaining number of invocations

	TaskEntry( TaskScheduler t,TimedTask tt, int p, int m)
	{
		task = tt;
		period = p;
		elapsed = 0;
		remaining = m;
	}
}
