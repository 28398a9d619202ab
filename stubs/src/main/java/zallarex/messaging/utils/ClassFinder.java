// Stand-in for the outside zallarex framework: finds the classes of given packages on the class path.
package zallarex.messaging.utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ClassFinder {

	private ClassFinder() {
	}

	/**
	 * Scans the given packages (not their sub-packages) through the context class loader, in class
	 * directories and in jars, and returns every public, concrete (not abstract, not an interface)
	 * class that extends or implements <code>superType</code>. <code>superType</code> itself is not
	 * returned. Classes are loaded without being initialized.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<T>[] getClasses(String[] packages, Class<T> superType)
			throws IOException, ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClassFinder.class.getClassLoader();
		}
		Set<String> classNames = new LinkedHashSet<String>();
		for (String pkg : packages) {
			String path = pkg.replace('.', '/');
			Enumeration<URL> resources = loader.getResources(path);
			while (resources.hasMoreElements()) {
				URL url = resources.nextElement();
				if ("file".equals(url.getProtocol())) {
					File dir = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8));
					File[] files = dir.listFiles();
					if (files == null) {
						continue;
					}
					for (File f : files) {
						String name = f.getName();
						if (f.isFile() && name.endsWith(".class")) {
							classNames.add(pkg + "." + name.substring(0, name.length() - ".class".length()));
						}
					}
				} else if ("jar".equals(url.getProtocol())) {
					JarURLConnection conn = (JarURLConnection) url.openConnection();
					conn.setUseCaches(false);
					try (JarFile jar = conn.getJarFile()) {
						String prefix = path + "/";
						Enumeration<JarEntry> entries = jar.entries();
						while (entries.hasMoreElements()) {
							String name = entries.nextElement().getName();
							if (name.startsWith(prefix) && name.endsWith(".class")
									&& name.indexOf('/', prefix.length()) < 0) {
								classNames.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
							}
						}
					}
				}
			}
		}

		List<Class<T>> found = new ArrayList<Class<T>>();
		for (String name : classNames) {
			Class<?> c = Class.forName(name, false, loader);
			int mod = c.getModifiers();
			if (c != superType && superType.isAssignableFrom(c) && Modifier.isPublic(mod)
					&& !Modifier.isAbstract(mod) && !c.isInterface()) {
				found.add((Class<T>) c);
			}
		}
		return found.toArray((Class<T>[]) Array.newInstance(Class.class, found.size()));
	}
}
