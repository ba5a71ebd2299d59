/*
 * Holds the server endpoint addresses as public static strings, each built once during class
 * initialization by joining a path to one of the base hosts. Older endpoints append a
 * "Controller!method.action" path to Base_Ip, newer ones append a plain segment to Ip_BaseNew, and
 * the share page is a full query-string prefix that ends in "sellId=". Several fields resolve to
 * the identical string, for example ZiXunList and GongGaoList, or AllDingDan, YiWanCheng1 and
 * UnOkDingDan. Because the fields are not final and are computed only once, reassigning a base at
 * runtime leaves every derived address on the old host.
 */
package com.cysara.share;

/**
 * Bases are declared first because static initializers run top to bottom, and every derived field
 * copies its base's value at that moment.
 */
public class HttpIp {
	// 正式地址
	public static String Base_Ip = "https://app.coursehub.example/app/";
	/**
	 * Host root with no trailing slash and no path, so any relative path joined to it needs its
	 * own leading "/".
	 */
	public static String Ip_Base = "http://app.coursehub.example";
	/**
	 * Ends in "/", so the entries below append bare segments; for example, "shop/getList" becomes
	 * the base followed directly by shop/getList.
	 */
	public static String Ip_BaseNew = "https://appadmin.coursehub.example/app/";

	/**
	 * Image host root, also without a trailing slash, so an image path appended to it must begin
	 * with "/".
	 */
	public static String Img_Path_pic = "http://static.coursehub.example";
	/*
	 * 专家列表
	 */
	public static String ZhuanJiaList = Base_Ip + "Teacher!teacherpage.action";
	/*
	 * 专家详细
	 */
	public static String ZhuanJiaDetail = Base_Ip + "Teacher!teacherxq.action";
	/*
	 * 课程购买列表，学习中
	 */
	public static String KeChengList = Base_Ip + "Fenlei!sellway.action";
	/*
	 * 咨询，公告列表
	 */
	public static String ZiXunList = Base_Ip + "Article!articles.action";
	/*
	 * 公告列表
	 */
	public static String GongGaoList = Base_Ip + "Article!articles.action";
	/*
	 * 公告详情
	 */
	public static String XiangQing = Base_Ip + "Article!articlexq.action";
	/*
	 * 首页面更多课程，最新
	 */

	public static String MoreCourseWelList = Base_Ip + "Course!sellway.action";
	/*
	 * 首页面更多课程，预告
	 */
	public static String MoreCourseNewList = Base_Ip + "Course!sellway.action";

	/*
	 * 注册
	 */
	public static String ZhuCe = Base_Ip + "Register!register.action";
	/*
	 * 验证码
	 */
	public static String YanZhengMa = Base_Ip + "user!vcode.action";
	/*
	 * 课程详情
	 */
	public static String KeChengDetail = Base_Ip + "Coursexq!index.action";
	/*
	 * 课程评价
	 */
	public static String PingJiaDetail = Base_Ip + "Coursexq!pinglun.action";

	/*
	 * 更改昵称
	 */
	public static String ChangeNiCheng = Base_Ip + "User!updateUser.action";
	/*
	 * 首页
	 */
	public static String ShouYe = Base_Ip + "index!index.action";

	/*
	 * 搜索
	 */
	public static String Search = Base_Ip + "Course!searchCourseList.action";
	/*
	 * 登录
	 */
	public static String Login = Base_Ip + "User!login.action";
	/*
	 * 全部订单
	 */
	public static String AllDingDan = Base_Ip + "Order!allorder.action";

	/*
	 * 待付款订单
	 */
	public static String DaiFuKuanDingDan = Base_Ip + "Order!Paymentorder.action";

	/*
	 * 已完成
	 */
	public static String YiWanCheng = Base_Ip + "Order!stoporder.action";

	/*
	 * 已完成/已取消订单
	 */
	public static String YiWanCheng1 = Base_Ip + "Order!allorder.action";
	/*
	 * 课程目录
	 */
	public static String KeChengMuLu = Base_Ip + "Course!toListenMyCourse.action";
	/*
	 * 未付款的订单
	 */
	public static String UnOkDingDan = Base_Ip + "Order!allorder.action";
	/*
	 * 取消待付款订单
	 */
	public static String CancleDingDan = Base_Ip + "Order!delOrder.action";
	/*
	 * 我的留言
	 */
	public static String MyMessage = Base_Ip + "Consultation!addConsultation.action";
	/*
	 * 我的课程
	 */
	public static String MyCourseList = Base_Ip + "UserCourse!myCourse.action";

	/*
	 * 我的消息
	 */
	public static String myMessage = Base_Ip + "User!message.action";
	/*
	 * 关于我们
	 */
	public static String AboutOur = Base_Ip + "Article!articlexq.action";
	/*
	 * 我的收藏
	 */
	public static String MySCOur = Base_Ip + "UserCourse!Collect.action";
	/*
	 * 专家分类
	 */
	public static String FenLeiZj = Base_Ip + "Teacher!teachers.action";

	/*
	 * 提交订单
	 */
	public static String SendDingDan = Base_Ip + "Shop!makeContractAndCashRecord.action";
	/*
	 * 收藏
	 */
	public static String ShouChang = Base_Ip + "Course!shoucang.action";
	/*
	 * 评价购买课程
	 */
	public static String PingJia = Base_Ip + "Coursexq!addpinglun.action";
	/*
	 * 个人信息修改密碼
	 */
	public static String ChangePsw = Base_Ip + "User!modifyPwd.action";
	/*
	 * 添加评论
	 */
	public static String CourseAddPj = Base_Ip + "Coursexq!addpinglun.action";
	/*
	 * 分享的html页面
	 */
	public static String ShareBase_Ip = "http://www.coursehub.example/front/homepage!showSellWayInfo.action?queryAssessCondition.currentPage=1&querySellWayCondition.sellId=";
	/*
	 * 咨询 addConsultation
	 */
	public static String ZiXun = Base_Ip + "Consultation!addConsultation.action";

	/*
	 * 微信登录
	 */
	public static String WeiXinLogin = Base_Ip + "Weixin!wxlogin.action";
	/*
	 * 更新版本
	 */
	public static String UpdateVersion = Base_Ip + "Update!version.action";
	/*
	 * 历史
	 */
	public static String HistoryList = Base_Ip + "Course!lishi.action";
	/*
	 * 搜索专家
	 */
	public static String Searchzj = Base_Ip + "Teacher!Search.action";
	/*
	 * 搜索课程
	 */
	public static String SearchCourse = Ip_BaseNew + "keyword";

	/**
	 * 新资讯列表
	 */
	public static String newsnew = Ip_BaseNew + "article";

	/**
	 * 发送购物车
	 */
	public static String sendgwc = Ip_BaseNew + "shop";

	/**
	 * 评论点赞
	 */
	public static String giveZan = Ip_BaseNew + "pinglun/zan";

	/**
	 * 获取评价列表
	 */
	public static String getpjList = Ip_BaseNew + "pinglun";
	/**
	 * 获取课程详情
	 */
	public static String getCourseDetail = Ip_BaseNew + "coursexq";
	/**
	 * 新获取课程详情
	 */
	public static String getCourseDetailnew = Ip_BaseNew + "NewCourseXq";
	/**
	 * 获取购物车列表
	 */
	public static String GWCList = Ip_BaseNew + "shop/getList";

	/**
	 * 删除购物车
	 */
	public static String DeleteGwc = Ip_BaseNew + "shop/delete";
	/**
	 * 保存个人资料
	 */
	public static String SavePersonaldata = Base_Ip + "User!updateUser.action";

	/**
	 * 激活学习码
	 */
	public static String JiHuoCode = Base_Ip + "Card!jihuo.action";
	/*
	 * 学习码列表
	 */
	public static String MineCourseCode = Base_Ip + "Card!cardlist.action";

	/**
	 * Uses the Ip_BaseNew host, whereas AboutOur uses Base_Ip and shares its
	 * Article!articlexq.action path with XiangQing.
	 */
	public static String AboutueNew = Ip_BaseNew + "information";
	/**
	 * 评价订单
	 */
	public static String buyPingjia = Base_Ip + "order!orderpinglun.action";
	/**
	 * 添加评论
	 */
	public static String addPingjianew = Ip_BaseNew + "pinglun/addPinglun";

	/**
	 * Lives on Ip_BaseNew, while ChangePsw stays on Base_Ip under User!modifyPwd.action, so the
	 * two password endpoints sit on different hosts.
	 */
	public static String ForgetPsw = Ip_BaseNew + "changePwd";
	/**
	 * 我的订单新地址
	 */
	public static String NewMyOrder = Ip_BaseNew + "orderList";

}
