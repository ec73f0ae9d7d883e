/*
 * Plain mutable holder for the pieces of a privacy-agreement sentence: lead-in text, three clause
 * names, closing text, three clause URLs, and an operator type that defaults to "2".
 */
package cn.zenbedex.quicklogin.tool;

public class PrivacyClauseInfo {

    public String operatorType = "2"; //运营商类型

    //<----------------------------  协议字段 ----------------------------->
    public String headText;
    public String nameOne;
    public String nameTwo;
    public String nameThree;
    public String endText;

    //<----------------------------  协议网址 ----------------------------->

    public String urlOne;
    public String urlTwo;
    public String urlThree;
}
