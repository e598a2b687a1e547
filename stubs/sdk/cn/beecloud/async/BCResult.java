// Stand-in for the BeeCloud SDK's result base type (see cn.beecloud.BCPay).
package cn.beecloud.async;

public class BCResult {
}
