/*
 * Simulates a moving receiver by walking a fixed route of UTM waypoints on a background thread,
 * one step per second. onShow resets the position to the first waypoint and starts a new thread,
 * and onHide stops it. The thread and getFix share position and only replace or shift it under the
 * instance lock. getFix reports the current course and speed, and speed also sets the distance
 * moved per one-second tick.
 */
package com.welvemex.infra.location.api;

import unnamed.SatelliteList;
import unnamed.UtmPosition;
import unnamed.GpsFix;
import unnamed.ViewHandler;

public class LnDemoLocationProvider implements ViewHandler {
   private GpsFix fix;
   private UtmPosition[] route;
   private UtmPosition position;
   public int routeIndex = 0;
   public int distance = 0;
   private double course;
   private volatile boolean stopped = false;
   private volatile Thread simulationThread;
   private int speed;
   private int stepDistance;
   private int speedKmh;
   private int speedMph;

   public LnDemoLocationProvider(UtmPosition[] route, int speed, int options) {
      this.setSpeed(toSpeed(speed));
      this.route = route;
      this.fix = new GpsFix();
   }

   private static int toSpeed(int speed) {
      return speed;
   }

   // moves the simulated position along the route; returns true at the end of the route
   private boolean advance(int speed, int interval, int step) {
      // Speed 0 just waits one interval, so the thread stays paused without moving.
      if (speed == 0) {
         try {
            Thread.sleep(interval);
         } catch (Exception e) {
         }

         return false;
      }

      // A fresh start puts the position on waypoint 0 and heads for waypoint 1.
      if (this.routeIndex == 0) {
         synchronized (this) {
            this.position = new UtmPosition(this.route[0]);
         }

         this.routeIndex = 1;
      } else if (this.routeIndex + 1 < this.route.length
            && this.route[this.routeIndex + 1].getZone() != this.position.getZone()) {
         // The next waypoint lies in another UTM zone, where easting and northing can't be
         // subtracted, so the position jumps straight onto it.
         this.routeIndex++;
         synchronized (this) {
            this.position = new UtmPosition(this.route[this.routeIndex]);
         }
      } else {
         // distance carries the leftover from the previous tick; reducing it modulo step keeps it
         // below one step.
         if (this.distance >= step) {
            this.distance %= step;
         }

         while (this.distance < step && this.routeIndex < this.route.length) {
            int deltaEasting;
            int deltaNorthing;
            synchronized (this) {
               deltaEasting = this.route[this.routeIndex].easting - this.position.easting;
               deltaNorthing = this.route[this.routeIndex].northing - this.position.northing;
            }

            // Example: step 10, distance 0 and a waypoint 30 m east give distance 30, so the delta
            // is scaled to 30 * 10 / 30 = 10 and the position moves 10 m east. A waypoint closer
            // than the remaining step is reached fully, and the next one is taken.
            this.distance = (int) (this.distance + Math.sqrt((double)deltaEasting * deltaEasting + (double)deltaNorthing * deltaNorthing));
            if (this.distance >= step) {
               deltaEasting = deltaEasting * step / this.distance;
               deltaNorthing = deltaNorthing * step / this.distance;
            } else {
               this.routeIndex++;
            }

            synchronized (this) {
               this.position.shiftEasting(deltaEasting);
               this.position.shiftNorthing(deltaNorthing);
            }
         }
      }

      // Past the last waypoint the position snaps onto it, and true ends the thread loop.
      if (this.routeIndex >= this.route.length) {
         this.routeIndex = this.route.length;
         synchronized (this) {
            this.position = new UtmPosition(this.route[this.route.length - 1]);
         }

         return true;
      }

      try {
         synchronized (this) {
            // Within one step of the current waypoint, the heading already points at the one
            // after, so the course turns before arrival.
            if (this.routeIndex + 1 < this.route.length) {
               if (this.position.distanceTo(this.route[this.routeIndex]) < step) {
                  this.course = this.position.bearingTo(this.route[this.routeIndex + 1]);
               } else {
                  this.course = this.position.bearingTo(this.route[this.routeIndex]);
               }
            }
         }
      } catch (Exception e) {
         this.course = 0.0D;
      }

      try {
         Thread.sleep(interval);
      } catch (Exception e) {
      }

      return false;
   }

   private void startSimulation() {
      Thread thread = new Thread() {
         public final void run() {
            LnDemoLocationProvider.this.stopped = false;
            boolean finished = false;
            // Checking simulationThread == this makes an older thread exit once onShow starts a
            // new one.
            while (!LnDemoLocationProvider.this.stopped && LnDemoLocationProvider.this.simulationThread == this && !finished) {
               finished = advance(LnDemoLocationProvider.this.speed, 1000, LnDemoLocationProvider.this.stepDistance);
            }
         }
      };
      this.simulationThread = thread;
      thread.start();
   }

   public final void onHide() {
      this.stopped = true;
   }

   public final void increaseSpeed(int delta) {
      // The limit is checked before adding, so 48 plus 5 gives 53 and the next call sets 50;
      // decreaseSpeed treats 0 the same way.
      if (this.speed < 50) {
         this.setSpeed(this.speed + delta);
         return;
      }

      this.setSpeed(50);
   }

   public final void decreaseSpeed(int delta) {
      if (this.speed > 0) {
         this.setSpeed(this.speed - delta);
         return;
      }

      this.setSpeed(0);
   }

   private void setSpeed(int speed) {
      this.speed = speed;
      // Multiplying and dividing by 1000 leaves stepDistance equal to speed, the metres covered in
      // one tick.
      this.stepDistance = 1000 * this.speed / 1000;
      this.speedKmh = (int) (this.speed * 3.6D);
      this.speedMph = (int) (this.speed * 2.22222D);
   }

   public final synchronized GpsFix getFix() {
      this.fix.azimuth = this.course;
      this.fix.speed = this.speed;
      this.fix.coord.assign(this.position);
      return new GpsFix(this.fix);
   }

   public final SatelliteList getSatellites() {
      return null;
   }

   public final double getSpeed(int unit) {
      switch (unit) {
      case 1:
         return this.speed;
      case 2:
         return this.speed;
      case 3:
         return this.speed;
      case 4:
         return this.speed;
      default:
         return this.speed;
      }
   }

   public final void onShow() {
      // A null or empty route leaves position null and starts no thread.
      if (this.route != null && this.route.length > 0) {
         synchronized (this) {
            this.position = new UtmPosition(this.route[0]);
         }

         this.routeIndex = 0;
         this.startSimulation();
         return;
      }

      synchronized (this) {
         this.position = null;
      }
   }

   public final boolean isRunning() {
      return !this.stopped;
   }

   public final int getSelection() {
      return 3;
   }

   public final int getCount() {
      return 1000;
   }

   public final void handleEvent(Object event) {
   }

   public final boolean isActive() {
      return true;
   }
}
