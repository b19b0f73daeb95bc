package com.bravetia.duobao.view.webview;

/**
 * 夺宝规则页(设置里的夺宝规则、轮播图的toIndianaRules页)，extras与CommonWebView相同：title、url
 */
public class RuleWebView extends CommonWebView {
}
