/*
 * Fetches the network init data, trying each configured init URL in turn off the main thread. The
 * reply is decrypted and given to the model's parser, and the result goes to Init_Net_callback as
 * success or failure together with the caller's flag. bStart blocks overlapping runs and is
 * cleared once the reply has been handled.
 */
package brasaria.android.pay;

import android.os.AsyncTask;

import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Init_Net {
	
	/**
	 * Stage tags given to start and handed back unchanged through the callback; the request sent
	 * is the same for every tag.
	 */
	public static int INIT_NET_INIT = 0;
	public static int INIT_NET_LOGIN = 1;
	public static int INIT_NET_LOGIN_USERINFO = 2;
	public static int INIT_NET_PAY = 3;
	
	private ExecuteTask mTask;
	private Init_Net_callback mCallback;
	private int mFlag = INIT_NET_INIT;
	
	public boolean bStart = false;
	
    public Brasaria_Init_Net(Init_Net_callback callback){
    	mCallback = callback;
    }
    
	/**
	 * A call while a request is running returns with no callback; a null URL list fails at once
	 * without setting bStart.
	 */
	public void start(int flag){
		if(bStart)
			return ;
		
		if(Brasaria_Entry_Model.getInstance().localInitData.initUrl == null){
			mCallback.InitFail(flag);
			return ;
		}
		
		bStart = true;
		String reqString = Brasaria_Entry_Model.getInstance().getRequestParams(0, null);
		mFlag = flag;
		mTask = new ExecuteTask();
        mTask.execute(reqString);
	}
	
	/**
	 * Changes the flag that a pending reply will be reported with.
	 */
	public void setflag(int flag){
		mFlag = flag;
	}
	
	public boolean isStarted(){
		return bStart;
	}
	
	private class ExecuteTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... req) {
            return GetData(req[0], "");
        }

        protected void onPostExecute(String res) {
            String result = null;
            if (!isCancelled()) {
                result = res;
            }
            Response(result);
            bStart = false;
        }
        
        protected void onCancelled(){
	      }
	}
	
	/**
	 * Tries each init URL in order and stops at the first non-null reply. Each failure is followed
	 * by a 300 ms sleep, so three failing URLs add about 900 ms to the request time before null is
	 * returned.
	 */
	private String GetData(String req,String Url){
		String result = null;
		int len = Brasaria_Entry_Model.getInstance().localInitData.initUrl.length;
		for(int i=0;i<len;i++){
			result = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(
					Brasaria_Entry_Model.getInstance().localInitData.initUrl[i], req, false, true,Brasaria_Statics.getHeader(),0);
			if(result != null)
				break;
			
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private void Response(String response){
		if(response == null || response.length() <= 0){
			mCallback.InitFail(mFlag);
		}else{
			// Success requires parseNetInitData to accept the decrypted reply; a reply it rejects
			// is reported as a failure.
			if(Brasaria_Entry_Model.getInstance().parseNetInitData(DK_CreateSecret.DecryptByDESFromStringKey(response, Brasaria_Statics.SecretKey)))
				mCallback.InitSuccess(mFlag);
			else
				mCallback.InitFail(mFlag);
		}
	}

	public interface Init_Net_callback {
		void InitSuccess(int flag);
		void InitFail(int flag);
	}
}
