/*
 * Holds the security module's settings in a lazily created singleton. Each field starts from a
 * compiled default and is overwritten by elements of security.xml, which is found through the
 * conf.directory system property. The constructor runs reload once. reload parses the file with
 * DOM and passes each direct child of the root, by tag name, to a parse method that updates only
 * the fields its element carries. While walking the root, reload also calls reloadTreeConf, which
 * loads a separate properties file into the shared static TREE_PROPERTIES. The getters return
 * whatever the last reload left in place.
 */
package com.zaldavan.security;

import com.zaldavan.log.Logger;
import com.zaldavan.log.LoggerManager;
import com.zaldavan.security.result.Result;
import com.zaldavan.system.Configuration;
import com.zaldavan.util.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigManager {

	static final boolean DEBUG_ALL = true;

	static final String DEFAULT_DEBUG_PATTERN = "\n[%d - %f:%l] - %t\n%s\n";

	static final String DEFAULT_ENCRYPTER_CLASS = "com.zaldavan.security.db.user.PasswordEncrypter";

	static final String DEFAULT_IMPLEMENT_CLASS = "com.zaldavan.security.db.DBSecurityManager";

	static final String DEFAULT_USERMANAGER_CLASS = "com.zaldavan.security.db.user.DefaultUserManager";
	
	static final String DEFAULT_DYNAMIC_ROLE_FLAG = "true";

	public static final String DEFAULT_LOG_PATTERN = "\n[%d] - %t\n%s\n";

	private static final int DEFAULT_NAME_MAX_LENGTH = 30;

	private static final int DEFAULT_NAME_MIN_LENGTH = 1;

	private static final boolean DEFAULT_NEED_NAME_DIFFERENT_PASSWORD = true;

	private static final int DEFAULT_PWD_MAX_LENGTH = 30;

	private static final int DEFAULT_PWD_MIN_LENGTH = 1;

	private static final String USERX_CONFIG = "security.xml";
	public static final String EXTEND_NAMES = "*.js,*.css,*.gif,*.jpg,*.png";//默认可以直接进入的后缀名
	
	/**
	 * Relative to conf.directory. reloadTreeConf replaces it with the bare file name when this
	 * path does not exist, and the replacement stays for later calls and for its error messages.
	 */
	private static String TREE_CONFIG = "../plugins/tree/tree.properties";
	
	/**
	 * Shared by every caller. Each reloadTreeConf adds keys with Properties.load, so keys from
	 * earlier loads remain unless the new file sets them again.
	 */
	public static Properties TREE_PROPERTIES = new Properties();
	private static ConfigManager instance = null;

	/**
	 * Creates the instance under the class lock on first use. If the constructor throws, instance
	 * stays null and the next call tries again.
	 */
	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * Class names from adapter elements, in document order. reload never clears this Vector, so
	 * entries collect across reloads.
	 */
	private Vector adapters = new Vector();

	Vector appenderClass = new Vector();

	boolean debugAll;

	String debugLogPattern = DEFAULT_DEBUG_PATTERN;

	String encrypterClass = DEFAULT_ENCRYPTER_CLASS;

	String implementClass = DEFAULT_IMPLEMENT_CLASS;

	String usermanagerClass = DEFAULT_USERMANAGER_CLASS;
	
	String dynamicRoleFlag = DEFAULT_DYNAMIC_ROLE_FLAG;

	Logger log = null;

	private int logLevel;

	String logPattern = DEFAULT_LOG_PATTERN;

	private int nameMaxLen = DEFAULT_NAME_MAX_LENGTH;

	private int nameMinLen = DEFAULT_NAME_MIN_LENGTH;

	private boolean needNameDifPassword = DEFAULT_NEED_NAME_DIFFERENT_PASSWORD;

	private int pwdMaxLen = DEFAULT_PWD_MAX_LENGTH;

	private int pwdMinLen = DEFAULT_PWD_MIN_LENGTH;

	/**
	 * Class names from validator elements, in document order; like adapters, not cleared between
	 * reloads.
	 */
	private Vector validators = new Vector();
	
	private boolean chineseUserName = false;
	
	/**
	 * Comma-separated suffix list taken verbatim from an extend_names value; this class does not
	 * split it.
	 */
	private String extendNames = EXTEND_NAMES;
	/**
	 * Stays null until an ignore_pagelist element is parsed.
	 */
	private String[] needNotCheckPageList = null;
	
	/**
	 * Both pages stay null unless login_page or message_page gives a non-empty value.
	 */
	private String loginPage = null;
	private String messagePage = null;

	/**
	 * Throws a RuntimeException carrying the result's full message whenever reload returns an
	 * error result, so getInstance fails along with it.
	 */
	ConfigManager() {
		log = LoggerManager.getInstance().getDefaultLogger();
		Result result = reload(getConfigFile());
		if (result.isError()) {
			throw new RuntimeException(result.getFullMessage());
		}
	}

	
	public String getExtendNames(){
		return extendNames;
	}
	
	
	public String getLoginPage(){
		return loginPage;
	}
	
	/**
	 * 角色是否动态
	 * @return
	 */
	public String getDynamicRoleFlag() {
		return this.dynamicRoleFlag;
	}
	
	public String getMessagePage(){
		return messagePage;
	}
	
	public String[] getPageList() {
		return needNotCheckPageList;
	}
	
	/**
	 * @return Returns the appenderClass.
	 */
	public Vector getAppenderClass() {
		return appenderClass;
	}

	/**
	 * @return Returns the adapters.
	 */
	public Vector getAttributeAdapterClass() {
		return adapters;
	}

	/**
	 * Appends the file name with no separator, so conf.directory must end in one: "/app/conf/"
	 * gives "/app/conf/security.xml", but "/app/conf" gives "/app/confsecurity.xml". Returns null
	 * when the property is unset, and reload then keeps the defaults.
	 */
	public String getConfigFile() {
		String configPath = System.getProperty("conf.directory");
		log.debug(new StringBuffer("Config path: ").append(configPath)
				.toString());
		if (configPath == null) {
			return null;
		}
		return new StringBuffer(String.valueOf(configPath)).append(USERX_CONFIG)
				.toString();
	}

	/**
	 * @return Returns the defaultEncClass.
	 */
	public String getDefaultEncClass() {
		// Returns the compiled default, not the encrypterClass that an encrypter element may have
		// set.
		return DEFAULT_ENCRYPTER_CLASS;
	}

	/**
	 * @return Returns the defaultLogPattern.
	 */
	public String getDefaultLogPattern() {
		// Returns the debugLogPattern field, not DEFAULT_LOG_PATTERN, which is what getLogPattern
		// starts from.
		return debugLogPattern;
	}

	/**
	 * @return Returns the encrypterClass.
	 */
	public String getEncrypterClass() {
		return encrypterClass;
	}

	/**
	 * @return Returns the implementClass.
	 */
	public String getImplementerClass() {
		return implementClass;
	}
	/**
	 * @return Returns the usermanagerClass.
	 */
	public String getUsermanagerClass() {
		return usermanagerClass;
	}

	/**
	 * @return Returns the logLevel.
	 */
	public int getLogLevel() {
		return logLevel;
	}

	/**
	 * @return Returns the logPattern.
	 */
	public String getLogPattern() {
		return logPattern;
	}

	/**
	 * @return Returns the nameMaxLen.
	 */
	public int getNameMaxLength() {
		return nameMaxLen;
	}

	/**
	 * @return Returns the nameMinLen.
	 */
	public int getNameMinLength() {
		return nameMinLen;
	}

	/**
	 * @return Returns the pwdMaxLen.
	 */
	public int getPwdMaxLength() {
		return pwdMaxLen;
	}

	/**
	 * @return Returns the pwdMinLen.
	 */
	public int getPwdMinLength() {
		return pwdMinLen;
	}

	/**
	 * @return Returns the validators.
	 */
	public Vector getRulesValidatorClass() {
		return validators;
	}

	/**
	 * @return Returns the debugAll.
	 */
	public boolean isDebugAll() {
		return debugAll;
	}

	/**
	 * @return Returns the needNameDifPassword.
	 */
	public boolean needNameDifPwd() {
		return needNameDifPassword;
	}

	/**
	 * DOM getAttribute gives an empty string for a missing attribute. The isEmpty check therefore
	 * leaves the current value in place, and the single-attribute parsers below follow the same
	 * pattern.
	 */
	private void parseAdapter(Element element) {
		String s = element.getAttribute("class");
		if (!StringHelper.isEmpty(s)) {
			adapters.add(s);
		}
	}
	private void parseDynamicRoleFlag(Element element) {
		String s = element.getAttribute("value");
		if (!StringHelper.isEmpty(s)) {
			this.dynamicRoleFlag = s;
		}
	}

	/**
	 * Each numeric attribute is parsed on its own. An absent attribute reads as "" and parseInt
	 * throws, so only that field keeps its previous value and the rest still load.
	 */
	private void parseBasicRule(Element node) {
		String s = node.getAttribute("pwdMinLen");
		try {
			pwdMinLen = Integer.parseInt(s);
		} catch (Exception e) {
			log.info("Can not load pwdMinLen, uses default.");
		}

		s = node.getAttribute("pwdMaxLen");
		try {
			pwdMaxLen = Integer.parseInt(s);
		} catch (Exception e) {
			log.info("Can not load pwdMaxLen, uses default.");
		}

		s = node.getAttribute("nameMinLen");
		try {
			nameMinLen = Integer.parseInt(s);
		} catch (Exception e) {
			log.info("Can not load nameMinLen, uses default.");
		}

		s = node.getAttribute("nameMaxLen");
		try {
			nameMaxLen = Integer.parseInt(s);
		} catch (Exception e) {
			log.info("Can not load nameMaxLen, uses default.");
		}

		// Guarded by isEmpty, so an absent attribute keeps the default true. Any non-empty text
		// other than "true" (case ignored) sets false.
		s = node.getAttribute("needNameDifPassword");
		try {
			if (!StringHelper.isEmpty(s))
				needNameDifPassword = Boolean.valueOf(s).booleanValue();
		} catch (Exception e) {
			log.info("Can not load needNameDifPassword, uses default.");
		}
		
		// This attribute has no empty check, and Boolean.valueOf("") is false, so omitting it sets
		// chineseUserName to false.
		s = node.getAttribute("chineseUserName");
		try {
			chineseUserName = Boolean.valueOf(s).booleanValue();
		} catch (Exception e) {
			log.info("Can not load chineseUserName, uses default.");
		}
	}

	/**
	 * <encrypter class="com.zaldavan.security.db.user.PasswordEncrypter"/>
	 * 
	 * @param node
	 */
	private void parseEncrypter(Element node) {
		String s = node.getAttribute("class");
		if (!StringHelper.isEmpty(s)) {
			encrypterClass = s;
		}
	}
	
	private void parseExtendNames(Element node) {
		String s = node.getAttribute("value");
		if (!StringHelper.isEmpty(s)) {
			extendNames = s;
		}
	}
	
	private void parseLoginPage(Element node) {
		String s = node.getAttribute("value");
		if (!StringHelper.isEmpty(s)) {
			loginPage = s;
		}
	}
	private void parseMessagePage(Element node) {
		String s = node.getAttribute("value");
		if (!StringHelper.isEmpty(s)) {
			messagePage = s;
		}
	}

	private void parseIgnorePageList(Element node){
        // Only direct page children count; page elements nested deeper are not seen.
        Element[] eles = getCurChildElements(node, "page");
        if (eles == null || eles.length <= 0) {
             log.debug("Invalidate conf :no tagname=page in config file!");
        }
        
        // Sized to the number of page children, so zero pages gives an empty array rather than
        // null.
        needNotCheckPageList = new String[eles.length];
        for (int i = 0; i < eles.length; i++) {
            String n = eles[i].getAttribute("value");
            if (n == null || n.length() <= 0) {
                log.debug("Invalidate conf :no value in page!");
            }
            // A page with an empty value leaves its slot null, so getPageList callers may meet
            // null entries. For three pages with the middle value empty, the result is {a, null,
            // c}.
            if(!StringHelper.isEmpty(n)){
            	needNotCheckPageList[i] = n;
            }
        }        
    }
    
    /**
     * Returns direct child elements in document order and skips text, comment and other
     * non-element nodes. "*" matches any tag, a null element yields null, and no match yields an
     * empty array.
     */
    static Element[] getCurChildElements(Element ele, String tagname) {
        if (ele == null) {
            return null;
        }
        boolean isall = false;
        if (tagname.equals("*")) {
            isall = true;
        }
        NodeList tmpnl = ele.getChildNodes();
        Node tmpn = null;
        Vector v = new Vector();
        int s;
        Element[] tmpe = null;
        for (int k = 0; k < tmpnl.getLength(); k++) {
            tmpn = tmpnl.item(k);
            if (tmpn.getNodeType() == Node.ELEMENT_NODE) {
                Element eee = (Element) tmpn;
                if (isall || tagname.equals(eee.getNodeName())) {
                    v.add(eee);
                }
            }
        }

        s = v.size();
        tmpe = new Element[s];
        for (int k = 0; k < s; k++) {
            tmpe[k] = (Element) v.elementAt(k);
        }
        return tmpe;
    }
	/**
	 * 预留
	 * @param element 
	 */
	private void parseLogger(Element element) {
	}

	/**
	 * <validator class="com.zaldavan.security.db.user.DBNameExistRule"/>
	 * 
	 * @param node
	 */
	private void parseValidator(Element node) {
		String s = node.getAttribute("class");
		if (!StringHelper.isEmpty(s)) {
			validators.add(s);
		}
	}

	/**
	 * <pre>
	 * &lt;implementer class=&quot;com.zaldavan.security.db.DBSecurityManager&quot;/&gt;
	 * </pre>
	 * 
	 * @param node
	 */
	private void parseImplementer(Element node) {
		String s = node.getAttribute("class");
		if (!StringHelper.isEmpty(s)) {
			implementClass = s;
		}
	}
	
	/**
	 * <usermanager class="com.zaldavan.security.db.user.DefaultUserManager"/>
	 * 
	 * @param node
	 */
	private void parseUsermanager(Element node) {
		String s = node.getAttribute("class");
		if (!StringHelper.isEmpty(s)) {
			usermanagerClass = s;
		}
	}

	/**
	 * Returns SYSTEM_NOT_INIT without touching any field when there is no file name or when
	 * building the parser or parsing fails. On success, fields change element by element: repeated
	 * single-value elements keep the last one, and unknown tags are skipped.
	 */
	Result reload(String filename) {
		if (filename == null) {
			log.info("Can not find config path, default config will be used.");
			return Result.SYSTEM_NOT_INIT;
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// external entities are not resolved; unsupported parsers keep their defaults
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			log.debug("External entity features not supported by parser.");
		}
		DocumentBuilder db = null;
		log.info(new StringBuffer("Parsing config: [").append(filename).append(
				"]").toString());
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			log.error(e);
			return Result.SYSTEM_NOT_INIT;
		}

		Document doc = null;
		try {
			// DocumentBuilder.parse(String) treats its argument as a URI.
			doc = db.parse(filename);
		} catch (DOMException e) {
			log.error(e);
			return Result.SYSTEM_NOT_INIT;
		} catch (IOException e) {
			log.error(e);
			return Result.SYSTEM_NOT_INIT;
		} catch (SAXException e) {
			log.error(e);
			return Result.SYSTEM_NOT_INIT;
		}
		Element root = doc.getDocumentElement();
		NodeList childList = root.getChildNodes();

		// Only direct children of the root are passed on, matched by exact, case-sensitive tag
		// name.
		for (int i = 0; i < childList.getLength(); ++i) {
			Node node = childList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				if (element.getNodeName().equals("implementer")) {
					parseImplementer(element);
				}else if (element.getNodeName().equals("usermanager")) {
					parseUsermanager(element);
				} else if (element.getNodeName().equals("basicrule")) {
					parseBasicRule(element);
				} else if (element.getNodeName().equals("encrypter")) {
					parseEncrypter(element);
				} else if (element.getNodeName().equals("validator")) {
					parseValidator(element);
				} else if (element.getNodeName().equals("adapter")) {
					parseAdapter(element);
				} else if (element.getNodeName().equals("logger")) {
					parseLogger(element);
				} else if (element.getNodeName().equals("extend_names")) {
					parseExtendNames(element);
				}else if (element.getNodeName().equals("login_page")) {
					parseLoginPage(element);
				} else if (element.getNodeName().equals("message_page")) {
					parseMessagePage(element);
				} else if (element.getNodeName().equals("dynamic_role_flag")) {
					parseDynamicRoleFlag(element);
				} else if (element.getNodeName().equals("ignore_pagelist")) {
					parseIgnorePageList(element);
				}
				// Runs after every element child of the root, whatever its tag, so the tree file
				// is read once per such child. A failure there throws out of reload instead of
				// returning a Result.
				reloadTreeConf();		//加载表格树的配置文件
			}
		}
		return Result.SUCCESS;
	}

	/**
	 * Tries conf.directory plus ../plugins/tree/tree.properties first. If that file is absent, it
	 * tries conf.directory plus tree.properties and loads the result into TREE_PROPERTIES.
	 */
	void reloadTreeConf(){				//加载表格树的配置文件
		FileInputStream fis = null;
		try {	
			String doc_conf = new StringBuffer(String.valueOf(Configuration
					.getProperty("conf.directory")))
					.append(TREE_CONFIG).toString();
			File f = new File(doc_conf);
			if(f == null || !f.exists()){
				TREE_CONFIG = "tree.properties";
				doc_conf = new StringBuffer(String.valueOf(Configuration
						.getProperty("conf.directory")))
						.append(TREE_CONFIG).toString();
				f = new File(doc_conf);
			}
			// If neither file exists, opening the stream throws before load, and the catch
			// converts that into a RuntimeException naming TREE_CONFIG.
			fis = new FileInputStream(f);
			if (f.exists())
				TREE_PROPERTIES.load(fis);
		} catch (Exception e) {
			throw new RuntimeException(new StringBuffer("配置文件/WEB-INF/conf/")
					.append(TREE_CONFIG).append("加载错误").toString());
		} finally {
			// Runs whether or not load succeeded. A close failure also becomes a RuntimeException,
			// which replaces any exception already thrown from the try block.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					throw new RuntimeException(new StringBuffer("配置文件/WEB-INF/conf/")
							.append(TREE_CONFIG).append("释放错误").toString());
				}
			}
		}
	}

	
	public boolean isChineseUserName() {
		return chineseUserName;
	}
	

}
