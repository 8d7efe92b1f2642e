package com.galmerio.nthmayhem.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/* Serializable object load/save helper */
public class SLAPI {
	//Save any object implementing serializable to a file designated by path
	public static void save(Object obj, String path) throws Exception {
		// Overwrites any existing file; try-with-resources closes the stream even when writing
		// fails, and the exception goes to the caller.
		try(ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path))) {
			oos.writeObject(obj);
			oos.flush();
		}
		catch(Exception e) {
			throw e;
		}
	}

	public static Object load(String path) throws Exception {
		try(ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path))) {
			// Returns whatever object the file holds; the caller casts it.
			return ois.readObject();
		}
		catch(Exception e) {
			throw e;
		}
	}
}
