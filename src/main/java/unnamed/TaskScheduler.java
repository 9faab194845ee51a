package unnamed;

import java.util.Vector;

/**
 * A single low-priority thread that ticks every scheduled task on a fixed loop period.
 */
public final class TaskScheduler extends Thread implements Runnable
{

  // This is the default period of the task execution loop.
  private final static int defaultPeriod = DeviceVersion.getHundred();
  private int period;

  private Thread                           thread = null;

  private static TaskScheduler             instance = null;
  private boolean                          running;
  private Vector              		       tasks = null;

  private TaskScheduler()
  {
    tasks = new Vector();
    period = defaultPeriod;
  }

  public static TaskScheduler getInstance()
  {
    if (instance == null)
    {
      instance = new TaskScheduler();
      instance.start();
    }
    return instance;
  }

  public final void start()
  {
    running = true;

    if (thread == null)
    {
      thread = new Thread(this);
      thread.setPriority(Thread.MIN_PRIORITY);
      thread.start();
    }
  }

  // In execution loop, the given thread simply invokes the next task execution round, as long as
  // the object is running. The thread sleeps between each invocation so as to hold the system's period constant.
  public final void run()
  {
    int entryCount = 0;
    int i,s;
    while (running)
    {
      try
      {
        long st = System.currentTimeMillis();
        entryCount = tasks.size();

        // Need to increment all task elapsed timers, and invoke the relevant tasks.
        TaskEntry te = null;
        for (i = 0; i < entryCount; i++)
        {
          try
          {
            te = (TaskEntry) tasks.elementAt(i);
            // Elapsed time grows by the loop period and the excess carries over: a 250 ms task on
            // a 100 ms loop fires after 300 ms with 50 carried, then again 200 ms later.
            te.elapsed += period;
            if(te.elapsed >= te.period && te.remaining!=0)
            {
              te.elapsed -= te.period;
              te.remaining--;
              te.task.tick();
            }
          }
          catch(Exception e)
          {
          }
        }
        // removing tasks with no rounds remaining
        entryCount = tasks.size();
        for (i = 0; i < entryCount; i++)
        {
          try
          {
            te = (TaskEntry) tasks.elementAt(i);
            if(te.remaining==0)
            {
              // Tasks are matched by getId, so the first entry with the same id is removed; ids
              // must be unique.
              cancel(te.task);
            }
          }
          catch(Exception e)
          {
          }
        }
        s = (int) (System.currentTimeMillis() - st);
        // Sleeps for the rest of the period; if the round took longer, the negative value throws,
        // the outer catch absorbs it, and the next round starts at once.
        Thread.sleep(period - s);
      } catch (Exception e){}
    }
  }

  public final String toString(){
    return "LnTimer";
  }


  /**
   * The period is only honoured in steps of the loop period; rounds counts invocations and a
   * negative value repeats indefinitely.
   */
  public void schedule(TimedTask t,int periodMillis,int rounds)
  {
    // A task is formally scheduled by having it registered with the timer's Vector of tasks.
    tasks.addElement(new TaskEntry(this,t,periodMillis,rounds));
  }


  private void cancel(TimedTask t)
  {
      removeTask(indexOf(t));
      indexOf(t);
  }

  
  private void removeTask(final int index)
  {
    if(index>=0 && index<tasks.size())
    {
      tasks.removeElementAt(index);
      tasks.trimToSize();
    }        
  }
  
  private int indexOf(TimedTask t)
  {
    TaskEntry e;
    int s = tasks.size();
    for (int i = 0; i < s; i++)
    {
      try
      {
        e = (TaskEntry) tasks.elementAt(i);
        if (e.task.getId() == t.getId())
        {
        return i;
      }
    }catch(Exception ex){} }
    return -1;
  }
}
