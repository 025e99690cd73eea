/*
 * Receives first-time configuration events, prints the exception's stack trace, and branches on
 * nothing.
 */
package cn.talrolor.bt.pet.activity.laser;

 public class EasyLinkApiManager implements FirstTimeConfigListener {
	
	@Override
	public void onFirstTimeConfigEvent(FirstTimeConfigListener.FtcEvent event, Exception e) {

		e.printStackTrace();

		switch (event)
		{

		}
	}

}
