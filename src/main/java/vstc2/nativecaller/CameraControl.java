/*
 * Static helpers that send pan/tilt commands with PPPPPTZControl, or image-flip commands with
 * PPPPCameraControl, to the device identified by deviceUrl. Each method passes fixed integer
 * codes, keeps no state and reports nothing back.
 */
package vstc2.nativecaller;

public class CameraControl {

	public static void moveToLeft(String deviceUrl) {
	
		NativeCaller.PPPPPTZControl(deviceUrl, 4);
		
	}

	public static void moveToRight(String deviceUrl) {
	
		NativeCaller.PPPPPTZControl(deviceUrl, 6);
		
	}

	public static void moveToUp(String deviceUrl) {
		
		NativeCaller.PPPPPTZControl(deviceUrl, 0);
		
	}

	public static void moveToDown(String deviceUrl){
	
		NativeCaller.PPPPPTZControl(deviceUrl, 2);
		
	}
	
	public static void horizontalTour(String deviceUrl,boolean isOpen) {

		// true sends code 28 and false sends code 29. verticalTour uses the pair 26/27 in the same
		// way.
		if (isOpen) {
			NativeCaller.PPPPPTZControl(deviceUrl, 28);
		} else {
			NativeCaller.PPPPPTZControl(deviceUrl, 29);
		}

	}
	
	public static void verticalTour(String deviceUrl,boolean isOpen) {

		if (isOpen) {
			NativeCaller.PPPPPTZControl(deviceUrl, 26);
		} else {
			NativeCaller.PPPPPTZControl(deviceUrl, 27);
		}

	}
	
	public static void horizontalMirror(String deviceUrl,boolean isOpen) {

		// Both mirror methods send 5/0 when switched off, so turning off either axis sends the
		// same command.
		if (isOpen) {
			NativeCaller.PPPPCameraControl(deviceUrl, 5, 2);
		} else {
			NativeCaller.PPPPCameraControl(deviceUrl, 5, 0);
		}

	}
	
	public static void verticalMirror(String deviceUrl,boolean isOpen) {

		if (isOpen) {
			NativeCaller.PPPPCameraControl(deviceUrl, 5, 1);
		} else {
			NativeCaller.PPPPCameraControl(deviceUrl, 5, 0);
		}

	}

}
