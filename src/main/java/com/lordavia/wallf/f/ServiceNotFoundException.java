/*
 * Unchecked error for a lookup of a key that has no registered service.
 */
package com.lordavia.wallf.f;

public class ServiceNotFoundException extends RuntimeException {
    public ServiceNotFoundException(String key){
    }
}
