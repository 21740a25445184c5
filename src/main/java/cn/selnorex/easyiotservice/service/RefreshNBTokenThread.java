package cn.selnorex.easyiotservice.service;

/**
 * Asks the NB cloud for a new token (EB 71, after a 1007 reply). The result is not posted here.
 */
public class RefreshNBTokenThread extends Thread {
    private NBGlobalService mService;

    public RefreshNBTokenThread(NBGlobalService service){
        mService = service;
    }

    @Override
    public void run() {
        //网络请求获取新的token
        EasyIotNetRequestService.refreshNBIotToken(mService);
    }
}
