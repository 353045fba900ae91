/*
 * Runs the user workflow once against the configured factory and prints each returned result, so
 * the wrong-password login shows its failure result next to the success one.
 */
import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.security.SecurityFactory;
import com.zaldavan.security.user.UserManager;

/**
 * 示例:通过SecurityConfiguration取得SecurityFactory,创建用户,再用正确和错误的密码登录.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		SecurityFactory factory = SecurityConfiguration.getSecurityFactory();
		UserManager um = factory.getUserManager();
		// The millisecond suffix makes the name differ between runs.
		String name = "example" + System.currentTimeMillis();
		System.out.println("createUser " + name + ": " + um.createUser(name, "secret1", "Example User", "example@mail.example"));
		System.out.println("login with the right password: " + um.login(name, "secret1"));
		System.out.println("login with a wrong password: " + um.login(name, "wrong"));
	}
}
