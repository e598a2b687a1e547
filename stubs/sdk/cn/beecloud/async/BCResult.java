package cn.beecloud.async;

// Stand-in for the BeeCloud SDK's result base type (see cn.beecloud.BCPay).
public class BCResult {
}
