/*
 * Queues database writes for three kinds of record (local videos, user login info and goods lists)
 * and applies them one at a time on background threads, while reads and the device-parameter calls
 * go straight to DBManager on the caller's thread. Each queueing method appends a job under the
 * DBController lock and starts a worker only when that queue's running flag is clear. The worker
 * takes the head job and runs the matching DBManager call. Then, under the same lock, it clears
 * the flag and starts a successor if jobs remain. Until Init runs, moDBManager is null.
 */
package com.SYRAVIA.dbmanager;

import com.SYRAVIA.DSManager.DSGoodsInfoDBJob;
import com.SYRAVIA.DSManager.DSLocalVideoDBJob;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.DSUserInfoDBJob;
import com.SYRAVIA.data.CKUserLoginInfo;
import com.SYRAVIA.data.GoodsInfo;
import com.SYRAVIA.data.LocalVideoInfo;

import java.util.ArrayList;

public class DBController {
    private final String DATABASENAME = "database.db";
    private DBManager moDBManager;

    /**
     * Single shared instance, created lazily by Instance.
     */
    private static DBController instance = null;

    /**
     * Each flag is set when a worker for that queue is started and cleared only when a worker
     * finds its queue empty; every write to these flags happens while holding the DBController
     * lock.
     */
    private boolean mbLocalVideoDBThreadRunning;
    private boolean mbUserInfoDBThreadRunning;
    private boolean mbGoodsInfoDBThreadRunning;

    /**
     * First-in-first-out job lists: callers append at the end, and workers take index 0.
     */
    private ArrayList<DSLocalVideoDBJob> moLocalVideoDBJobList;
    private ArrayList<DSUserInfoDBJob> moUserInfoDBJobList;
    private ArrayList<DSGoodsInfoDBJob> moGoodsInfoDBJobList;

    public DBController() {
        moDBManager = null;
        mbLocalVideoDBThreadRunning = false;
        mbUserInfoDBThreadRunning = false;
        mbGoodsInfoDBThreadRunning = false;
        moLocalVideoDBJobList = new ArrayList<DSLocalVideoDBJob>();
        moUserInfoDBJobList = new ArrayList<DSUserInfoDBJob>();
        moGoodsInfoDBJobList = new ArrayList<DSGoodsInfoDBJob>();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DBController Instance()
    {
        if(instance == null)
            instance = new DBController();

        return instance;
    }


    /**
     * Every read and every worker thread goes through the manager created here.
     */
    public void Init()
    {
        // local path type 2, database version 7
        moDBManager = new DBManager(DSManager.Instance().GetLocalPath(2),
                DATABASENAME, null, 7);
    }

    public void Uninit()
    {
        moDBManager.Close();
    }

    // job types: 0 = add, 1 = delete, 2 = update
    public synchronized void AddToGoodsInfoDB(ArrayList<GoodsInfo> aList)
    {
        // The caller's list is stored by reference, so changes made to it before the worker runs
        // reach the database.
        DSGoodsInfoDBJob loJob = new DSGoodsInfoDBJob();
        loJob.miType = 0;
        loJob.moGoodsInfoList = aList;
        moGoodsInfoDBJobList.add(loJob);
        // If a worker is already active, this job waits until that worker re-checks the list.
        // Example: three quick calls start one thread; it writes job 1 and starts a thread for job
        // 2, which in turn starts one for job 3.
        if(!mbGoodsInfoDBThreadRunning)
        {
            mbGoodsInfoDBThreadRunning = true;
            GoodsInfoJobThread loThread = new GoodsInfoJobThread();
            loThread.start();
        }
    }

    public synchronized void AddToLocalVideoDB(LocalVideoInfo aoInfo)
    {
        DSLocalVideoDBJob loJob = new DSLocalVideoDBJob();
        loJob.miType = 0;
        loJob.moLocalVIdeoInfo.Copy(aoInfo);
        moLocalVideoDBJobList.add(loJob);
        if(!mbLocalVideoDBThreadRunning)
        {
            mbLocalVideoDBThreadRunning = true;
            LocalVideoJobThread loThread = new LocalVideoJobThread();
            loThread.start();
        }
    }
    /**
     * The worker deletes by the video's mstrVideoID alone.
     */
    public synchronized void DeleteLocalVideoDB(LocalVideoInfo aoInfo)
    {
        DSLocalVideoDBJob loJob = new DSLocalVideoDBJob();
        loJob.miType = 1;
        loJob.moLocalVIdeoInfo.Copy(aoInfo);
        moLocalVideoDBJobList.add(loJob);
        if(!mbLocalVideoDBThreadRunning)
        {
            mbLocalVideoDBThreadRunning = true;
            LocalVideoJobThread loThread = new LocalVideoJobThread();
            loThread.start();
        }
    }

    /**
     * The worker writes only the ID, video URL, image URL, total time, upload type, total size,
     * uploaded size and progress from this info.
     */
    public synchronized void UpdateLocalVideoDB(LocalVideoInfo aoInfo)
    {
        DSLocalVideoDBJob loJob = new DSLocalVideoDBJob();
        loJob.miType = 2;
        loJob.moLocalVIdeoInfo.Copy(aoInfo);
        moLocalVideoDBJobList.add(loJob);
        if(!mbLocalVideoDBThreadRunning)
        {
            mbLocalVideoDBThreadRunning = true;
            LocalVideoJobThread loThread = new LocalVideoJobThread();
            loThread.start();
        }

    }

    /**
     * Runs unlocked and does not wait for queued jobs, so a list just passed to AddToGoodsInfoDB
     * may not be stored yet; a null from the manager is returned as null.
     */
    public ArrayList<GoodsInfo> GetGoodsInfoList()
    {
        ArrayList<GoodsInfo> lList = moDBManager.GetGoodsList();
        if(lList == null)
            lList = null;

        return lList;
    }

    public ArrayList<LocalVideoInfo> GetLocalVideoList()
    {
        ArrayList<LocalVideoInfo> lList = moDBManager.GetAllLocalVideoInfo();
        if(lList == null)
            lList = null;

        return lList;
    }

    public CKUserLoginInfo GetUserInfo()
    {
        return moDBManager.GetUserInfo();
    }

    public synchronized void AddUserInfoDB(CKUserLoginInfo aoInfo)
    {
        DSUserInfoDBJob loJob = new DSUserInfoDBJob();
        loJob.miType = 0;
        loJob.moUsreInfo.Copy(aoInfo);
        moUserInfoDBJobList.add(loJob);
        if(!mbUserInfoDBThreadRunning)
        {
            mbUserInfoDBThreadRunning = true;
            UserInfoThread loThread = new UserInfoThread();
            loThread.start();
        }
    }

    /**
     * Synchronous lookup keyed by the base64 device type string, passed to the manager unchanged.
     */
    public String GetDeviceCamaraCamaraParameter(String astrDeviceTypeBase64)
    {
        return  moDBManager.GetDeviceCamaraParameter(astrDeviceTypeBase64);
    }

    /**
     * Not queued: the write runs on the caller's thread.
     */
    public void AddDebiceCamaraParameter(String astrDeviceTypeBase64,String CamaraParameter)
    {
        moDBManager.AddDeviceInfo(astrDeviceTypeBase64, CamaraParameter);
    }

    /**
     * Each thread handles one job, then hands off to a fresh thread, so jobs run in queue order.
     */
    class LocalVideoJobThread extends Thread {
        public void run(){
            DSLocalVideoDBJob loJob = new DSLocalVideoDBJob();
            if(moLocalVideoDBJobList.size() > 0)
            {
                // The head is copied and removed under the lock so that it cannot interleave with
                // a caller's append. The database call then runs outside the lock, so callers are
                // not blocked by slow writes.
                synchronized (DBController.this) {
                loJob.Copy(moLocalVideoDBJobList.get(0));
                moLocalVideoDBJobList.remove(0);
                }
                // Separate checks on miType: a value other than 0, 1 or 2 consumes the job without
                // touching the database.
                if(loJob.miType == 0)
                    moDBManager.AddLocalVideoInfo(loJob.moLocalVIdeoInfo);
                if(loJob.miType == 1)
                    moDBManager.DeleteLocalVideoInfo(loJob.moLocalVIdeoInfo.mstrVideoID);
                if(loJob.miType == 2)
                {
                    moDBManager.UpdateLocalVideoInfo(loJob.moLocalVIdeoInfo.mstrVideoID,
                            loJob.moLocalVIdeoInfo.mstrVideoUrl, loJob.moLocalVIdeoInfo.mstrImageUrl,
                            loJob.moLocalVIdeoInfo.mlTotalTime,
                            loJob.moLocalVIdeoInfo.miUploadType,
                            loJob.moLocalVIdeoInfo.mlTotalSize,
                            loJob.moLocalVIdeoInfo.mlUploadSize,
                            loJob.moLocalVIdeoInfo.miProgress);
                }
                // The flag is cleared and the queue re-checked under the same lock callers hold
                // while queueing, so only one thread takes jobs from the list at a time.
                synchronized (DBController.this) {
                mbLocalVideoDBThreadRunning = false;
                if(moLocalVideoDBJobList.size() > 0)
                {
                    mbLocalVideoDBThreadRunning = true;
                    LocalVideoJobThread loThread = new LocalVideoJobThread();
                    loThread.start();
                }
                }
            }
        }
    }

    /**
     * Same hand-off scheme as the video worker; only type 0 jobs reach the database.
     */
    class UserInfoThread extends Thread {
        public void run(){
            DSUserInfoDBJob loJob = new DSUserInfoDBJob();
            if(moUserInfoDBJobList.size() > 0)
            {
                synchronized (DBController.this) {
                loJob.Copy(moUserInfoDBJobList.get(0));
                moUserInfoDBJobList.remove(0);
                }
                if(loJob.miType == 0)
                    moDBManager.AddUserInfo(loJob.moUsreInfo);
                if(loJob.miType == 1)
                {

                }
                if(loJob.miType == 2)
                {

                }
                synchronized (DBController.this) {
                mbUserInfoDBThreadRunning = false;
                if(moUserInfoDBJobList.size() > 0)
                {
                    mbUserInfoDBThreadRunning = true;
                    UserInfoThread loThread = new UserInfoThread();
                    loThread.start();
                }
                }
            }
        }
    }

    /**
     * Unlike the other workers, this one uses the queued job object itself and keeps it at the
     * head of the list until the write finishes.
     */
    class GoodsInfoJobThread extends Thread {
        public void run(){
            DSGoodsInfoDBJob loJob = new DSGoodsInfoDBJob();
            if(moGoodsInfoDBJobList.size() > 0)
            {
                synchronized (DBController.this) {
                loJob = moGoodsInfoDBJobList.get(0);
                }
                if(loJob.miType == 0)
                    moDBManager.AddGoodsList(loJob.moGoodsInfoList);
                synchronized (DBController.this) {
                // Index 0 is still the job just written, because callers only append and only one
                // worker runs for this queue at a time.
                moGoodsInfoDBJobList.remove(0);
                mbGoodsInfoDBThreadRunning = false;
                if(moGoodsInfoDBJobList.size() > 0)
                {
                    mbGoodsInfoDBThreadRunning = true;
                    GoodsInfoJobThread loThread = new GoodsInfoJobThread();
                    loThread.start();
                }
                }
            }
        }
    }

}
