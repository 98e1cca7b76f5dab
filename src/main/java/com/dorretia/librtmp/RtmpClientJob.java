/*
 * Runs queued Runnables in FIFO order on one worker thread. AddJob appends under the object's
 * lock, and the worker takes the head under the same lock and runs it outside the lock. The worker
 * logs RuntimeExceptions and continues, and sleeps 10 ms whenever the queue is empty. Start
 * creates a thread only if none is alive. Stop sets a flag that the worker checks between jobs.
 */
package com.dorretia.librtmp;

import java.util.ArrayList;
import java.util.List;

public class RtmpClientJob implements Runnable {
	//用于为数据发送线程队列
	private List<Runnable> moJobs = new ArrayList<Runnable>();

	private Thread t = null;
	
	private boolean mbStop=false;
	
	private boolean mbStoped=false;
	
	public void run()
	{
		while (!this.mbStop) {
			Runnable lpJob=null;
			synchronized (this)
			{
				if (!this.moJobs.isEmpty())
				{
					lpJob=this.moJobs.get(0);
					this.moJobs.remove(0);
				}
			}

			if (lpJob!=null)
			{
				try {
					lpJob.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		mbStoped=true;
	}
	
	public  void AddJob(Runnable apJob)
	{
		synchronized (this)
		{
			synchronized (this)
			{
				moJobs.add(apJob);
			}
		}
	}
	
	public void Clear()
	{
		synchronized (this)
		{
			synchronized (this)
			{
				moJobs.clear();
			}
		}
	}
	
	public int Size()
	{
		int liRet=0;
		synchronized (this)
		{
			synchronized (this)
			{
				liRet=moJobs.size();
			}
		}
		return liRet;
	}
	

	public synchronized  void Start()
	{
		this.mbStoped=false;
		this.mbStop=false;
		if (t==null || !t.isAlive())
		{
			t=new Thread(this);
			t.start();
		}
	}
	
	public synchronized  void Stop()
	{
		this.mbStop=true;
	}
	
	public synchronized  void IsStoped()
	{
		this.mbStoped=true;
	}
}
