/*
 * Holds role-related key constants and a lazily built singleton that reads actor_class.xml from
 * the configured conf directory into a table mapping class name to description. getRoleConstant
 * builds the instance on its first call, under the class lock. The constructor parses the file,
 * and any exception there is printed and swallowed, leaving the table empty or partly filled.
 * strToArray turns a '|'-separated list of role ids into Role objects fetched from the security
 * factory's RoleManager.
 */
package com.zaldavan.security.permission;

import com.zaldavan.security.SecurityConfiguration;
import com.zaldavan.system.Configuration;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RoleConstant {
    
    // 存储角色引用key
    public static final String CORE_ROLES = "coreRoles";
    public static final String CONTEXT_CURRENT_USER_ID = "CONTEXT_CURRENT_USER_ID" ;
    public static final String CONTEXT_CURRENT_DEPT_ID = "CONTEXT_CURRENT_DEPT_ID" ;
    public static final String CONTEXT_WORKFLOW_INSTANCE_ID = "CONTEXT_WORKFLOW_INSTANCE_ID";
    public static final String CONTEXT_WORKFLOW_NODE_ID = "CONTEXT_WORKFLOW_NODE_ID";
    
    //动态参与者执行类的配置文件名
    private static final String CLASS_CONFIG = "actor_class.xml";
    /**
     * 存储动态参与者执行类定义信息
     */
    Hashtable classes = new Hashtable();
    
    /**
     * Read and assigned inside the synchronized getRoleConstant, so concurrent first calls build a
     * single instance.
     */
    static RoleConstant drm = null;
    /**
     * 激活构造动态分组定义管理器实例
     */
    RoleConstant(){
        // A parse exception is caught and printed here, so construction does not fail on it and
        // callers may get an instance with an empty table.
        try {
            parseActorClasses(this.getClassesConfigPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 获取动态参与者执行类的配置文件路径
     * @return
     */
    public String getClassesConfigPath(){
        // If getProperty returns null, String.valueOf yields the text "null", giving
        // "nullactor_class.xml". Nothing is inserted between directory and file name, so the
        // configured directory must end with a separator.
        String path = Configuration.getProperty("conf.directory");
        return new StringBuffer(String.valueOf(path)).append(CLASS_CONFIG).toString();        
    }
    /**
     * 采用DOM分析工具解析动态参与者执行类的配置文件
     * @param inFile 动态参与者执行类的配置文件路径
     * @throws Exception
     */
    protected void parseActorClasses(String inFile) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 禁止加载外部实体
        try {
            // These features stop the parser resolving external general and parameter entities. A
            // parser lacking them throws ParserConfigurationException, which is printed, and
            // parsing goes on.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        }
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = null;
        try {
            // If no builder can be made, db stays null and the parse below throws
            // NullPointerException, which ends in the constructor's catch.
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
        		pce.printStackTrace();
        }
        Document doc = null;
        try {
            // Only DOMException and IOException are caught here, and a SAXException from malformed
            // XML leaves the method. After a caught error doc is null, getDocumentElement throws,
            // and that too reaches the constructor's catch.
            doc = db.parse(inFile);
        } catch (DOMException dom) {
            dom.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        
        Element root = doc.getDocumentElement();
        
        // getElementsByTagName searches all descendants, so actor elements at any depth are read,
        // not just direct children of the root.
        NodeList confs = root.getElementsByTagName("actor");
        for (int i = 0; i < confs.getLength(); i++) {
            Element conf = (Element) confs.item(i);
            String className = conf.getAttribute("class");
            String descript = conf.getAttribute("descript");
            // A repeated class name overwrites the earlier description, since the table keeps one
            // entry per key.
            classes.put(className, descript);
            System.out.println("Reading Class: " + className);
        }
    }
    /**
     * 列举动态参与者对应的执行类
     * @return 执行类名枚举
     */
    public Enumeration getActionClasses(){
        // Keys come back in Hashtable order, not in file order.
        return classes.keys();
    }
    /**
     * 获取执行类的说明
     * @param className
     * @return
     */
    public String getClassDescription(String className){
        // Returns null for a class name not read from the file; a null className throws
        // NullPointerException from Hashtable.
        String desc = (String)classes.get(className);
        return desc;
    }
    
    public static synchronized RoleConstant getRoleConstant(){
        if(null==drm)
            drm = new RoleConstant();
        return drm;
    }
    
    public static Role[] strToArray(String coreRoleIds){
      
      // The manager is fetched before the blank check, so it is looked up even for empty input.
      RoleManager rm = SecurityConfiguration.getSecurityFactory().getRoleManager();
      //将字符串解析到Vector中
      Vector v = new Vector();
      // Null or blank input gives null rather than an empty array, so callers must check for null.
      if(coreRoleIds==null || coreRoleIds.trim().equals("")){
          return null;
      }
      // With false the '|' delimiters are not returned, and runs of bars give no empty tokens, so
      // "1||2" yields two ids.
      Enumeration e = new StringTokenizer(coreRoleIds, "|", false);
      while(e.hasMoreElements()){
          String tmpStr = (String)e.nextElement();
          tmpStr = tmpStr.trim();
          v.add(tmpStr);
      }

      // A string of bars alone, such as "||", is not blank but gives no tokens, so it falls
      // through to the final return null.
      if(v!=null && v.size()>0){
          
          Role[] rAll = new Role[v.size()];
          for(int i=0;i<v.size();i++){
              // Tokens are trimmed first, so "1 | 2" gives ids 1 and 2 in that order, while a
              // token such as "a" throws NumberFormatException.
              long roleId = Long.parseLong((String)v.elementAt(i));
              rAll[i] = rm.getRole(roleId);
          }
          
          return rAll;
      }

      return null;
      
  }
    
    /**
     * Prints each trimmed token of the fixed sample, so "1|2|3|4" prints 1 to 4 on separate lines.
     */
    public static void main(String[] args) {
        String input = "1|2|3|4";
        Enumeration e = new StringTokenizer(input, "|", false);
        while(e.hasMoreElements()){
            String tmpStr = (String)e.nextElement();
            tmpStr = tmpStr.trim();
            System.out.println(tmpStr);
        }
    }
}
