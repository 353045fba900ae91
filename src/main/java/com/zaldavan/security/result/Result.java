/*
 * Represents the outcome of an operation as an int code and a message, with an optional extra
 * message. The constants cover success with code 0 and a run of negative error codes. The
 * code-and-message constructor is package-private, so code outside this package makes new outcomes
 * only by wrapping an existing result with extra text. isError treats any negative code as an
 * error. Equality and hashing use the code alone, so a wrapped result still equals the result it
 * wraps.
 */
package com.zaldavan.security.result;

/**
 * <p>Title: 处理结果类</p>
 *
 * <p>Description: 所有方法返回值都使用此类。</p>
 */

public class Result {

    /** 操作成功。 */
    public static final Result SUCCESS =
        new Result(0, "操作成功。");

    /** 普通错误。 */
    public static final Result ERROR =
        new Result(-1, "普通错误。");

    /** 系统初始化失败。 */
    public static final Result SYSTEM_NOT_INIT =
        new Result( -2, "系统初始化失败。");

    /** 该用户数据不存在。 */
    public static final Result USER_NOT_EXIST =
        new Result( -3, "该用户数据不存在。");

    /** 注册用户失败，数据库操作错误。 */
    public static final Result REGISTER_FAILED =
        new Result( -4, "注册用户失败，数据库操作错误。");

    /** 删除用户失败，数据库操作错误。 */
    public static final Result DELETE_FAILED =
        new Result(-5, "删除用户失败，数据库操作错误。");

    /** 保存用户数据失败，数据库操作错误。 */
    public static final Result UPDATE_FAILED =
        new Result(-6, "保存用户数据失败，数据库操作错误。");

    /** 注册用户失败，该用户名已经存在，不允许重复注册。 */
    public static final Result USER_IS_EXIST =
        new Result(-7, "注册用户失败，该用户名已经存在，不允许重复注册。");

    /** 加密用户密码出错，可能Java密码系统没有装载。 */
    public static final Result ENCRYPT_PASSWORD_ERR =
        new Result(-8, "加密用户密码出错，可能Java密码系统没有装载。");

    /** 不正确的用户名称。 */
    public static final Result INVALID_USER_NAME =
        new Result(-9, "不正确的用户名称。");

    /** 不正确的用户密码长度。 */
    public static final Result PWD_LENGTH_INVALID =
        new Result(-10, "不正确的用户密码长度。");

    /** 找不到密码最小长度配置项。 */
    public static final Result PWD_MIN_LEN_NOT_FOUND =
        new Result(-11, "找不到密码最小长度配置项。");

    /** 找不到密码最大长度配置项。 */
    public static final Result PWD_MAX_LEN_NOT_FOUND =
        new Result(-12, "找不到密码最大长度配置项。");

    /** 找不到用户名最小长度配置项。 */
    public static final Result USERNAME_MIN_LEN_NOT_FOUND =
        new Result(-13, "找不到用户名最小长度配置项。");

    /** 找不到用户名最大长度配置项。 */
    public static final Result USERNAME_MAX_LEN_NOT_FOUND =
        new Result(-14, "找不到用户名最大长度配置项。");

    /** 不正确的用户名长度。 */
    public static final Result INVALID_USERNAME_LENGTH =
        new Result(-15, "不正确的用户名长度。");
    
    /** 配置文件格式错误。 */
    public static final Result CONFIG_FILE_ERROR =
        new Result(-16, "配置文件格式错误。");
    
    /** 使用了用户名作为密码。 */
    public static final Result PASSWORD_IS_USERNAME =
        new Result(-17, "使用了用户名作为密码。");
    
    /** 数据库操作错误。 */
    public static final Result DATABASE_ERROR =
        new Result( -18, "数据库操作错误。");
    
    /** 用户已经是组的成员，不允许重复添加。 */
    public static final Result USER_ALREADY_IN_GROUP =
        new Result(-19, "用户已经是组的成员，不允许重复添加。");
    
    /** 不完整的用户信息。 */
    public static final Result INVALID_USER_INFO =
        new Result(-20, "不完整的用户信息。");
    
    /** 无法装载加密器。 */
    public static final Result FAILED_LOAD_ENCRYPTER =
        new Result(-21, "无法装载加密器。");
    
    /** 分组不存在。 */
    public static final Result GROUP_NOT_FOUND =
        new Result(-22, "分组不存在。");
    
    /** 分组已经存在。 */
    public static final Result GROUP_ALREADY_EXISTS =
        new Result(-23, "分组已经存在。");
    
    /** 分组名错误。 */
    public static final Result INVALID_GROUP_NAME =
        new Result(-24, "分组名错误。");
    
    /** Email格式错误。 */
    public static final Result INVALID_EMAIL =
        new Result(-25, "Email格式错误。");

    /** 用户名和密码不匹配。 */
    public static final Result INCORRECT_PASSWORD =
        new Result(-26, "用户名和密码不匹配。");

    /** 用户不是分组的成员，不允许修改该用户的顺序。 */
    public static final Result USER_NOT_IN_GROUP =
        new Result(-27, "用户不是分组的成员，不允许修改该用户的顺序。");

    /** 密码格式错误。 */
    public static final Result INVALID_PASSWORD =
        new Result(-28, "密码格式错误。");

    /** 真实名格式错误。 */
    public static final Result INVALID_REAL_NAME =
        new Result(-29, "真实名格式错误。");

    /** 两次输入密码不一致。 */
    public static final Result TWO_PASSWORD_DIRRERENT =
        new Result(-30, "输入密码和重复密码不一致。");
    
    //信息代码
    private int code = 0;
    
    //信息内容
    private String message = null;
    
    //额外信息内容
    private String extraMessage = null;

    /**
     * 构造生成额外信息的处理结果类实例
     *
     * @param result       基本处理结果对象
     * @param extraMessage 额外信息
     */
    public Result(Result result, String extraMessage){

        // Copies code and message from the base result; for example, wrapping DATABASE_ERROR with
        // detail text keeps code -18. A null base result throws NullPointerException here.
        this.code = result.getCode();
        this.message = result.getMessage();
        this.extraMessage = extraMessage;

    }

    /**
     * 构造处理结果类实例
     *
     * @param code    代码
     * @param message 处理结果
     */
    Result(int code, String message) {
        
        this.code = code;
        this.message = message;

    }

    /**
     * 获取代码
     * @return 返回代码
     */
    public int getCode(){
        return code;
    }

    /**
     * 获取处理结果
     * @return 返回消息
     */
    public String getMessage(){
        return message;
    }

    /**
     * 返回结果是否是错误
     * @return 如果处理结果不是运行错误返回false,否则返回true
     */
    public boolean isError(){
        // Only negative codes count, so SUCCESS with code 0, and any positive code, is not an
        // error.
        if(code < 0) return true;
        return false;
    }

    /**
     * 获取额外信息
     * @return 返回额外信息字符串
     */
    public String getExtraMessage(){
        return extraMessage;
    }

    /**
     * 获取完整的错误信息
     * @return 同时返回基本信息和额外信息
     */
    public String getFullMessage(){
        // With no extra text the base message alone is returned; otherwise the extra text follows
        // in parentheses, as message(detail).
        if(extraMessage== null) return message;
        return message + "(" + extraMessage + ")";
    }

    /**
     * Messages are ignored, so any two results with the same code are equal, for example ERROR and
     * a wrapper of ERROR carrying detail text. A null argument fails instanceof and gives false.
     */
    public boolean equals(Object obj){
        if(obj instanceof Result){
            if(code == ((Result)obj).getCode()) return true;
            return false;
        }
        return false;
    }

    /**
     * Returns the code itself, matching equals, so equal results land in the same bucket of
     * hash-based collections.
     */
    public int hashCode(){
        return code;
    }

    public String toString(){
        // Shows the full message, including any extra text in parentheses.
        return this.getFullMessage();
    }
}
