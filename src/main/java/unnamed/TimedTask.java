/*
 * Task run by TaskScheduler, which calls tick when due and finds entries by getId.
 */
package unnamed;

public interface TimedTask
{
  public void tick();

  public int  getId();
}
