package com.dramelia.zfgtai.myAccount.domain;

/**
 * 提现记录实体类，字段与充值记录相同。status "0" 处理中，"1" 成功，"2" 驳回，"3" 审核中。
 */
public class KitingHistory extends ChongzhiHistory {
}
