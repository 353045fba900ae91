package com.zaldavan.security;

/**
 * 安全管理器.
 */
public interface SecurityManager extends SecurityFactory {	
}
