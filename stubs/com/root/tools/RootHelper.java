package com.root.tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Stand-in for the root tools library. {@link #hasRootAccess()} asks the device's {@code su} for
 * {@code id -u} for real; {@link #remount} changes no mount on this machine.
 */
public class RootHelper {
	/** The root shell that is asked; a run may point it at another command. */
	public static String suCommand = "su";

	public static boolean hasRootAccess() {
		try {
			Process process = Runtime.getRuntime().exec(suCommand);
			OutputStreamWriter in = new OutputStreamWriter(process.getOutputStream());
			in.write("id -u\nexit\n");
			in.close();
			String uid = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			process.waitFor();
			return "0".equals(uid == null ? null : uid.trim());
		} catch (Exception e) {
			return false;
		}
	}

	public static void remount(String path, String mode) {
	}
}
