/*
 * Builds the SecurityFactory lazily by reflection from the class name ConfigManager gives. The
 * synchronized getter guards the static field, and a failed creation is wrapped and not cached, so
 * a later call tries again.
 */
package com.zaldavan.security;

/**
 * 安全系统的入口:按security.xml中implementer配置的类创建SecurityFactory,只创建一次.
 */
public class SecurityConfiguration {

	private static SecurityFactory factory = null;

	public static synchronized SecurityFactory getSecurityFactory() {
		if (factory == null) {
			String className = ConfigManager.getInstance().getImplementerClass();
			try {
				factory = (SecurityFactory) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(new StringBuffer("无法创建SecurityFactory: ").append(className).toString(), e);
			}
		}
		return factory;
	}
}
