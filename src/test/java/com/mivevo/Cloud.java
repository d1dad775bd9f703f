/*
 * JUnit rule that copies the example/cloud tree into a new temporary folder and starts
 * CloudService over that copy on port 18090, the port in the example's CLOUD_URL. It stops the
 * service before the folder is deleted.
 */
package com.mivevo;

import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import cloud.CloudService;

/**
 * Test rule: the cloud stand-in on the example's loopback port, working from a copy of the
 * example's data folder.
 */
public class Cloud extends TemporaryFolder {
	public File folder;
	private CloudService mService;

	@Override
	protected void before() throws Throwable {
		super.before();
		folder = newFolder("cloud");
		Path source = Paths.get("example/cloud");
		try (Stream<Path> paths = Files.walk(source)) {
			// Files.walk yields each directory before its contents, so folders exist before files
			// are copied into them; the source itself relativizes to an empty path and maps to the
			// folder.
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = folder.toPath().resolve(source.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target);
				}
			}
		}
		mService = CloudService.start(18090, folder);
	}

	@Override
	protected void after() {
		mService.stop();
		super.after();
	}

	public void write(String name, String text) throws IOException {
		File file = new File(folder, name);
		// Creates missing parent folders, so names with subpaths work.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	public String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(folder, name).toPath()), "UTF-8");
	}
}
