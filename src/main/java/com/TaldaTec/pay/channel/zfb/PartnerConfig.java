/*
 * Merchant constants for Alipay. PayZFB.pay copies PARTNER into the partner field and SELLER into
 * the seller_id field of the order string that gets signed.
 */
package com.taldatec.pay.channel.zfb;

/**
 * @类功能:支付宝秘钥配置
 */
public class PartnerConfig {

    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
    public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDeJVY/RRCOMH4xMY2GZm52YJNPnB9FDUhrdJ7MB8Oxz0bzgkXsESMJmTvhjgkoqFG0A5NuC1hI6LOIbjkyzAdIyARGU7nHYnLnnLZPoVDVhxggGY9jk2x7A5jileox+olR8cYdUILhT8vryWW/hQmsPkzD1x9kGXtAbWblzpO5MQIDAQAB";
    public static final String KEY = "YOUR_ALIPAY_KEY";
}
