/*
 * Groups the Weibo app key, redirect URL and scope as interface constants, which are implicitly
 * public static final.
 */
package com.selnolin.weibo;

public interface Constants {
        
   public static final String APP_KEY      = "YOUR_WEIBO_APP_KEY";
        
   public static final String REDIRECT_URL = "http://www.sina.com";
        
   public static final String SCOPE = 
           "";
}
