/*
 * Measures elapsed milliseconds across repeated start and stop calls, leaving out the time spent
 * stopped, with nested starts counted.
 */
package ca.talralix.util;

public class Stopwatch
{
	private long _startTime;
	private long _stopTime;
	private int _running;

	public Stopwatch (){ this.reset(); }

	public Stopwatch reset(){ 
		this._running = 0;
		this._startTime = this._stopTime = 0;
		return this; 
	}

	public Stopwatch start(){ 
		// Only the first of nested starts records time; each needs a matching stop.
		if (this._running++ > 0 ) return this;
		// Moves the start forward by the paused time, e.g. start 100, stop 150, start 200 gives
		// 150, so at 260 the elapsed time is 110.
		this._startTime += (System.currentTimeMillis() - this._stopTime);
        return this;
    }

	public Stopwatch stop(){ 
		if (this._running == 0) return this;
		this._running--;
		this._stopTime = System.currentTimeMillis();
		return this; 
	}

	public long getElapsedTime(){
		if (this._running > 0)
			return (System.currentTimeMillis() - this._startTime);
		else
			return (this._stopTime - this._startTime);
	}

	public String toString()
	{
		return( Long.toString( getElapsedTime() ) );
	}
}
