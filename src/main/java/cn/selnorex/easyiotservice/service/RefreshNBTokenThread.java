package cn.selnorex.easyiotservice.service;

/**
 * Runs the token request off the calling thread. The result is not checked or posted here.
 */
public class RefreshNBTokenThread extends Thread {
    private NBGlobalService mService;

    public RefreshNBTokenThread(NBGlobalService service){
        mService = service;
    }

    @Override
    public void run() {
        //网络请求获取新的token
        EasyIotNetRequestService.getNBIotToken(mService);
    }
}
