/*
 * Runs queued Runnables on eleven worker threads that the private constructor starts, reached
 * through the lazily created singleton from getInstance. addTask appends a task to a synchronized
 * list and wakes any waiting workers. Each worker takes the head of the list while holding its
 * lock, then runs the task outside the lock, so tasks start in FIFO order. suspend stops workers
 * from taking new tasks until start is called, without touching tasks already running.
 */
package solmera.bitmap.util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class ThreadPool
{
	// 任务堆栈
	private List<Runnable> taskQueue = null;
	private static int     taskCounter=0;
    private int            worker_num=11;
    /**
     * volatile so that workers polling in their wait loop see suspend and start calls made from
     * other threads.
     */
    private volatile boolean  isSuspend;
    private PoolWorker[] workers = null;

    //系统繁忙的门槛
    public static final int SYSTEM_BUSY_TASK_COUNT = 150;
    public boolean systemIsBusy = false;
    
    //线程池单例
  	private static ThreadPool instance;
  	
    /**
     * Synchronized so that two first callers cannot build two pools, each with its own eleven
     * threads.
     */
    public synchronized static ThreadPool getInstance()
    {
    	if (ThreadPool.instance == null)
    		ThreadPool.instance = new ThreadPool();
            
    	return ThreadPool.instance;
    }

    // 创建固定大小的线程池
    private ThreadPool()
    {
    	isSuspend = false;
    	
    	taskQueue = Collections.synchronizedList(new LinkedList<Runnable>());
    	
        workers = new PoolWorker[worker_num];

        for (int i = 0; i < workers.length; i++) {
            workers[i] = new PoolWorker(i);
        }
    }
    
    public void start() {
        isSuspend = false;
    }
    
    public void suspend() {
    	isSuspend = true;
    }
    
    //增加任务列表
    public void addTask(Runnable newTask)
    {
		synchronized(taskQueue)
		{
			// 将新任务加入到任务列表中
            if(!taskQueue.contains(newTask)){
            	taskQueue.add(newTask); 
                // 唤醒正在等待新任务的工作线程
        		taskQueue.notifyAll();  
            }	
		}
    }
    
    public void cancelTask(int id)
    {
		synchronized(taskQueue)
		{
			// Only a RequestTask still in the queue can be cancelled, since one a worker has
			// already taken keeps running. Only the first match for id is removed, and returning
			// at once means the loop never continues over the changed list.
			for( Runnable aRunnable : taskQueue )
	            if( aRunnable instanceof RequestTask && ((RequestTask)aRunnable).softId == id )
	            {
	                ((RequestTask)aRunnable).isCancel=true;
	        		taskQueue.remove(aRunnable);  
	                return;
	            }
        }
    }
    
       
    private class PoolWorker extends Thread
    {
    	private int    index    = -1;
    	private boolean isRunning=true;
    	private boolean isWaiting=true;
    	
        public PoolWorker(int index)
        {
            this.index    = index;
            this.start();
        }

        private void stopWorker()
        {
        	isRunning=false;
        }
        
        private boolean isWaiting()
        {
        	return isWaiting;
        }
        
        public void run()
        {
            Runnable r = null;
            while(isRunning){

            	synchronized(taskQueue)
        		{
            		while (isRunning && (isSuspend || taskQueue.isEmpty()))
            		{
                		try
						{
                			// The 20 ms timed wait makes the worker recheck isRunning and
                			// isSuspend regularly, even when no notifyAll arrives.
                			taskQueue.wait(20);
						}
						catch (InterruptedException e) {};
            		}
            		
            		// 取出任务列表中的第一个任务
            		r = isRunning ? taskQueue.remove(0) : null;
        		}
            	
            	if( r != null )
            	{
            		isWaiting=false;
                	// Exceptions thrown by a task are swallowed so that one failing task does not
                	// end the worker thread.
                	try { r.run(); }
					catch (Exception e) {}
					
                	isWaiting=true;
            	}
            }
        }

    }
    
    // 销毁线程池：停止所有工作线程并清空任务列表
    public synchronized void destroy()
    {
        // Each worker finishes its current task and then leaves its loop. Queued tasks are
        // discarded, and getInstance still returns this same instance.
        for (int i = 0; i < worker_num; i ++)
        {
            workers[i].stopWorker();
        	workers[i]=null;        	
        }
        workers = null;
        taskQueue.clear();
    }
}
