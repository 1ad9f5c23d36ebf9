/*
 * Wraps each server endpoint the app uses for accounts and courses in a method of its own. Each
 * method builds its form fields as anonymous NameValuePair objects, posts them with
 * HttpUtils.postByHttpClient, logs the raw reply under the tag "ssss", and passes the reply text
 * to a matching UserJsonParse method, which turns it into a User, a course entity, a list or a
 * ResultStatus. State shared by all methods is the Context given to the constructor and the
 * productLineParam field, which every request here sends as its last field. Every method returning
 * User except UploadUserInfo turns an exception from the post into a User whose ResultStatus has
 * status 0 and the single error code -9999, while the course methods catch the exception and go on
 * to parse whatever text they hold.
 */
package com.pelsato.tuofushuo.business;

import android.content.Context;
import android.util.Log;

import com.pelsato.tuofushuo.entity.CourseAccountsEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.entity.CourseFormorderEntity;
import com.pelsato.tuofushuo.entity.CourseUseDetailsEntity;
import com.pelsato.tuofushuo.entity.CourseUsetraderePageEntity;
import com.pelsato.tuofushuo.entity.CoursepublicEntity;
import com.pelsato.tuofushuo.entity.RecommendcourseEntity;
import com.pelsato.tuofushuo.entity.ResultStatus;
import com.pelsato.tuofushuo.entity.SpecialcourseEntity;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.https.HttpUtils;
import com.pelsato.tuofushuo.https.UserJsonParse;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class UserBusiness {
	/**
	 * Passed to every HttpUtils post and to each UserJsonParse created here, and publiccourse also
	 * reads SharedPreferences through it; only the constructor sets it.
	 */
	Context mContext;
	
	/**
	 * Sent as the last form field of every request in the class. A single instance is reused by
	 * all calls, and because its name and value are constant strings it carries no per-call state.
	 */
	NameValuePair productLineParam = new NameValuePair(){
		@Override
		public String getValue() {
			return "toefl-shuoshuo";
		}

		@Override
		public String getName() {
			return "product_line";
		}
	};
    
    public UserBusiness(Context context){
    	super();
    	// Only stores the context; no request is made until one of the methods below is called.
    	this.mContext = context;
    }
    
    /**
     *	上传设备ID
     * */
    public String putDeviceID(final String deviceID){
        // Posts the device identifier with the platform sent under the field name source, and
        // returns the raw reply text instead of a parsed object, so callers read the reply
        // themselves. backString is only replaced when the post returns normally, so after an
        // exception the method returns the empty string it started with.
        String url="http://service-host.example/iphone/userstat";
        
        String backString = "";
        try {
	    	// Each field is an anonymous NameValuePair whose getValue runs when HttpUtils reads
	    	// the pair, not when the pair is built, and returns a captured parameter, which is why
	    	// the parameters are declared final.
	    	NameValuePair sourceParam = new NameValuePair(){
				@Override
				public String getValue() {
					return "android";
				}
				@Override
				public String getName() {
					return "source";
				}
			};
			
			NameValuePair uniqueCodeParam = new NameValuePair(){
				@Override
				public String getValue() {
					return deviceID;
				}
				@Override
				public String getName() {
					return "uniqueCode";
				}
			};
        	
        	// The fields go to HttpUtils in the order source, uniqueCode, product line; how they
        	// are encoded into the request body is left to HttpUtils.
        	backString = HttpUtils.postByHttpClient(mContext, url, sourceParam, uniqueCodeParam, productLineParam);
        	Log.i("ssss", "DeviceID_backString" + backString);
        	
        	if (backString.contains("-9999")) {
        		ResultStatus resultStatus = new ResultStatus();
				resultStatus.setStatus(0);
				ArrayList<Integer> errorList = new ArrayList<Integer> ();
				errorList.add(-9999);
				resultStatus.setErrorList(errorList);
			}
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
		}
        return backString;
    }
    
	
	/**
	 *	登录之后解析返回来的json内容
	 * */
	public User getLoginResult(final String userName, final String userPassword){
		// The User is filled with the given name and password before the request, so the failure
		// paths below hand those credentials back to the caller together with the error status.
		User mUser = new User();
		mUser.setName(userName);
		mUser.setPasswd(userPassword);
		
        String loginNetUrl="http://service-host.example/iphone/login";
        
        String backString = null;
        
        NameValuePair userNamePair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return userName;  
            }
            @Override  
            public String getName() {  
                return "userName";  
            }  
        };
        NameValuePair userPasswordPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return userPassword;  
            }
            @Override  
            public String getName() {  
                return "userPassword";  
            }  
        };
        // The account endpoints receive the platform under the field name sourcePort, whereas
        // putDeviceID sends the same value "android" under source.
        NameValuePair sourcePortPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return "android";  
            }
            @Override  
            public String getName() {  
                return "sourcePort";  
            }  
        };
        
        try {
        	// Fields are sent as name, password, platform, product line. The reply is logged in
        	// full under the tag "ssss" before it is checked.
        	backString = HttpUtils.postByHttpClient(mContext, loginNetUrl, userNamePair, userPasswordPair, sourcePortPair, productLineParam);
        	Log.i("ssss", "LOGIN_backString" + backString);
        	
        	// The check is a substring match on the raw reply text, not a read of a parsed field:
        	// a reply containing -9999 anywhere returns the pre-filled User with status 0 and
        	// error list [-9999] and is never parsed. If the post returned null, contains would
        	// throw inside the try and the catch below would give the same result.
        	if (backString.contains("-9999")) {
        		ResultStatus resultStatus = new ResultStatus();
				resultStatus.setStatus(0);
				ArrayList<Integer> errorList = new ArrayList<Integer> ();
				errorList.add(-9999);
				resultStatus.setErrorList(errorList);
				mUser.setResultStatus(resultStatus);
				return mUser;
			}
        } catch (Exception e) {
        	// Any exception from the post or from the check above ends here with the same status 0
        	// and code -9999, so a caller cannot tell a network failure from that server reply by
        	// the status alone.
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
        
        // The parser returns a new User built from the reply, which is why the name is set again
        // on it; the password set at the top stays on the replaced object and this method does not
        // copy it over.
        UserJsonParse user= new UserJsonParse(mContext);
        mUser = user.parserUserLoginJson(backString);
        mUser.setName(userName);
        return mUser;
	}
	
	/***
	 * 以qq或新浪登陆
	 * @param passpord_id
	 * @param open_id
	 * @param site
	 * @return
	 */
	public User getQQorSinaLoginResult(final String passpord_id, final String open_id, final String site){
		
		// No name or password is put on this User; on failure the caller gets an otherwise empty
		// User whose only content is the failure ResultStatus.
		User mUser = new User();
		String loginNetUrl = "http://service-host.example/iphone/parsePassportID";
        String backString = null;
        
        NameValuePair passportIdPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return passpord_id;  
            }
            @Override  
            public String getName() {  
                return "passport_id";  
            }  
        };
        
        NameValuePair openIdPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return open_id;  
            }
            @Override  
            public String getName() {  
                return "openid";  
            }  
        };
        
        NameValuePair sourcePortPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return "android";  
            }
            @Override  
            public String getName() {  
                return "sourcePort";  
            }  
        };
        NameValuePair sitePair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return site;  
            }
            @Override  
            public String getName() {  
                return "site";  
            }  
        };
        try {
        	// Sends the passport id, openid, platform and site. Unlike getLoginResult there is no
        	// check for -9999 in the text, so every reply that arrives is passed to
        	// parserQQSinaLogin.
        	backString = HttpUtils.postByHttpClient(mContext, loginNetUrl, passportIdPair, openIdPair, sourcePortPair, sitePair, productLineParam);
        	Log.i("ssss", "QQ_SINA_LOGIN_backString" + backString);
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
        
        // Reached only when the post returned normally, because the catch above returns; the
        // parser supplies the returned User, including its status.
        UserJsonParse user= new UserJsonParse(mContext);
        mUser = user.parserQQSinaLogin(backString);
		return mUser;
	}
	
	
	/***
	 * 第三方登陆 绑定已存在用户
	 * */
	public User thirdLoginBindUser(final String uid, final String name, final String password, final String site) {
		
		// Posts a name and password together with a uid and site to the bind endpoint, and returns
		// the User that parserQQSinabind builds from the reply, or a failure User if the post
		// throws.
		User mUser = new User();
		String url = "http://service-host.example/iphone/bind";
        String backString = null;
        
        NameValuePair namePair = new NameValuePair() {
			@Override
			public String getValue() {
				return name;
			}
			
			@Override
			public String getName() {
				return "name";
			}
		};
		
		NameValuePair passwordPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return password;
			}
			
			@Override
			public String getName() {
				return "password";
			}
		};
		
		// uid is returned unchanged, so a null argument gives a null field value here, whereas
		// fields built as value+"" elsewhere in the class send the four-letter text "null" for a
		// null argument.
		NameValuePair uidPair = new NameValuePair() {
			@Override
			public String getValue() {
				return uid;
			}
			
			@Override
			public String getName() {
				return "uid";
			}
		};
		
		NameValuePair sitePair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return site;
			}
			
			@Override
			public String getName() {
				return "site";
			}
		};
       
        
        NameValuePair sourcePortPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return "android";  
            }
            @Override  
            public String getName() {  
                return "sourcePort";  
            }  
        };
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, namePair, passwordPair, uidPair, sitePair, sourcePortPair, productLineParam);
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
		}
        // The log call sits after the try, but it runs only when the post succeeded, since the
        // catch returns early.
        Log.i("ssss", "thirdLoginBindUser_backString" + backString);
        
        UserJsonParse user= new UserJsonParse(mContext);
        mUser = user.parserQQSinabind(backString);
		return mUser;
	}
	
	
	/***
	 * 获取用户信息
	 * @param uid
	 * @return
	 */
	public User getUserInfo(final String uid){
		// Requests the profile of the user identified by uid and parses it into a User; on a
		// failed post the User carries only the status 0, -9999 error.
		User mUser = new User();
		String url = "http://service-host.example/iphone/loaduserinfo";
        String backString = null;
        
        
        NameValuePair uidPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                // For a String, uid+"" is the same text except that null becomes "null", so this
                // field never has a null value.
                return uid+"";  
            }
            @Override  
            public String getName() {  
                return "uid";  
            }  
        };
        
        NameValuePair sourcePortPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return "android";  
            }
            @Override  
            public String getName() {  
                return "sourcePort";  
            }  
        };
        
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, uidPair, sourcePortPair, productLineParam);
        	Log.i("ssss", "INFO_backString" +  backString);
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
        }
        UserJsonParse user= new UserJsonParse(mContext);
        // Integer.parseInt runs outside the try and only after the request has already been sent:
        // uid "42" passes 42 to the parser, while "", "abc" or null throws NumberFormatException
        // to the caller instead of producing a failure User.
        mUser = user.parserUserInfoJson(Integer.parseInt(uid), backString);
        return mUser;
	}
	
	/***
	 * 获取手机验证码
	 * @param phoneNumber
	 * @param type
	 * @return
	 */
	public User getPhoneIDCode(final String phoneNumber, final int type) {
		
		// Posts a phone number and an int type code to the endpoint that returns a verification
		// code; this request carries no sourcePort field.
		User mUser = new User();
		String url = "http://service-host.example/iphone/getPhoneIDCode";
        String backString = null;
        
        
        
        NameValuePair phoneNumberPair = new NameValuePair() {
			@Override
			public String getValue() {
				return phoneNumber+"";
			}
			
			@Override
			public String getName() {
				return "phoneNumber";
			}
		};
		
		NameValuePair typePair = new NameValuePair() {
			
			@Override
			public String getValue() {
				// The int is sent as decimal text, e.g. type 1 becomes "1". The field name is Type
				// with a capital T, unlike type in usertraderecord.
				return type+"";
			}
			
			@Override
			public String getName() {
				return "Type";
			}
		};
       
        
        
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, phoneNumberPair, typePair, productLineParam);
        	Log.i("ssss", "PhoneIDCode_backString" +  backString);
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
        }
        // Reached only after a successful post; parserPhoneIDCode decides the status of the
        // returned User from the reply text.
        UserJsonParse user= new UserJsonParse(mContext);
        mUser = user.parserPhoneIDCode(backString);
        return mUser;
	}
	
	/***
	 * 验证手机验证码
	 * @param phoneNumber
	 * @param idcode
	 * @return
	 */
	public User checkPhoneIDCode(final String phoneNumber, final String idcode) {
		
		// Sends the phone number and the code the user typed to the verify endpoint and returns
		// the User that parserCheckPhoneIDCode builds, so the outcome of the check is read from
		// that User's status.
		User mUser = new User();
		String url = "http://service-host.example/iphone/verifyIDCode";
        String backString = null;
        
        
        
        NameValuePair phoneNumberPair = new NameValuePair() {
			@Override
			public String getValue() {
				return phoneNumber+"";
			}
			
			@Override
			public String getName() {
				return "phoneNumber";
			}
		};
		
		NameValuePair idcodePair = new NameValuePair() {
			
			@Override
			public String getValue() {
				// idcode+"" turns a null code into the text "null" rather than sending a null
				// value.
				return idcode+"";
			}
			
			@Override
			public String getName() {
				return "IDCode";
			}
		};
       
        
       
        
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, phoneNumberPair, idcodePair, productLineParam);
        	Log.i("ssss", "CheckPhoneIDCode_backString" +  backString);
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
        }
        UserJsonParse user= new UserJsonParse(mContext);
        mUser = user.parserCheckPhoneIDCode(backString);
        return mUser;
	}
	
	
	
	
	/***
	 * 用户注册
	 */
	public User RegisterBusiness(final String username, final String userEmail, final String password, final String phoneNumber, final String uid, final String siteFrom, final String registerType){
		// One method covers every registration type: registerType is sent as a field and is also
		// passed to registerParse, so how the reply is read depends on the same value the server
		// received.
		User mUser = new User();
		String url = "http://service-host.example/iphone/register";
        String backString = null;
        
        
        NameValuePair userNamePair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                // username+"" and the similar fields below send "null" for a null argument, while
                // registerType, uid and siteFrom are returned unchanged and stay null.
                return username+"";  
            }
            @Override  
            public String getName() {  
                return "userName";  
            }  
        };
        
        NameValuePair userEmailPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return userEmail+"";  
            }
            @Override  
            public String getName() {  
                return "userEmail";  
            }  
        };
        NameValuePair userPasswordPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return password+"";  
            }
            @Override  
            public String getName() {  
                return "userPassword";  
            }  
        };
        
        NameValuePair phoneNumberPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return phoneNumber+"";  
            }
            @Override  
            public String getName() {  
                return "phoneNumber";  
            }  
        };
        
        NameValuePair registerTypePair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return registerType;  
            }
            @Override  
            public String getName() {  
                return "registerType";  
            }  
        };
        
        
        
        NameValuePair sourcePortPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return "android";  
            }
            @Override  
            public String getName() {  
                return "sourcePort";  
            }  
        };
        
        
        // The uid argument is sent under the field name userID; InfoBusiness uses the same field
        // name.
        NameValuePair userIdPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return uid;
			}
			
			@Override
			public String getName() {
				return "userID";
			}
		};
        
		
		NameValuePair siteFromPair = new NameValuePair() {
			
			@Override
			public String getValue() {
				return siteFrom;
			}
			
			@Override
			public String getName() {
				return "siteFrom";
			}
		};
		
        try {
        	// Fields are listed with registerType first, not in parameter order; nine fields go
        	// out in all, ending with the product line.
        	backString = HttpUtils.postByHttpClient(mContext, url, registerTypePair, userNamePair, userEmailPair, userPasswordPair, phoneNumberPair, sourcePortPair, userIdPair, siteFromPair, productLineParam);
        	Log.i("ssss", "Register_backString" +  backString);
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
        }
        UserJsonParse user= new UserJsonParse(mContext);
        // registerType is passed with the reply so registerParse can read it according to the
        // registration type.
        mUser = user.registerParse(backString, registerType);
        return mUser;
	}
	
	
	
	/***
	 * 绑定邮箱和手机号
	 */
	public User InfoBusiness(final String uid, final String userEmail, final String mobileAccount){
		// Posts a user id with an email and a mobile account to the bound endpoint; unlike the
		// login methods this request sends no sourcePort field.
		User mUser = new User();
		String url = "http://service-host.example/iphone/bound";
        String backString = null;
        
        NameValuePair userIdPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return uid;  
            }
            @Override  
            public String getName() {  
                return "userID";  
            }  
        };
		       
        NameValuePair emailPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return userEmail+"";  
            }
            @Override  
            public String getName() {  
                return "email";  
            }  
        };
        NameValuePair mobileAccountPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return mobileAccount+"";  
            }
            @Override  
            public String getName() {  
                return "mobileaccount";  
            }  
        };
        
        
        
        
        try {
        	// Fields are sent as email, userID, mobileaccount, product line, again not in
        	// parameter order.
        	backString = HttpUtils.postByHttpClient(mContext, url, emailPair, userIdPair, mobileAccountPair, productLineParam);
        	Log.i("ssss", "binding_backString" +  backString);
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
        }
        UserJsonParse user= new UserJsonParse(mContext);
        mUser = user.infoParse(backString);
        return mUser;
	}
		
	
	
	/***
	 * 通过邮箱找回密码
	 */
	public User RequestEmailPassword(final String userEmail){
		// Sends only the email address and the product line; the reply is read by
		// requestEmailPasswordParse into the returned User.
		User mUser = new User();
		String url = "http://service-host.example/iphone/requestEmailPassword";
        String backString = null;
        NameValuePair userEmailPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return userEmail+"";  
            }
            @Override  
            public String getName() {  
                return "userEmail";  
            }  
        };
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, userEmailPair, productLineParam);
        	Log.i("ssss", "RequestEmailPassword_backString" +  backString);
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
        }
        UserJsonParse user= new UserJsonParse(mContext);
        mUser = user.requestEmailPasswordParse(backString);
        return mUser;
	}
	
	
	/***
	 * 通过手机号修改密码
	 */
	public User requestMobilePassword(final String phoneNumber, final String newPassword, final String reNewPassword){
		// Both the new password and its repeat are sent; this method does not compare them, so
		// whether they match is judged from the reply as parsed by requestMobilePasswordParse.
		User mUser = new User();
		String url = "http://service-host.example/iphone/mobileModifyPassword";
        String backString = null;
        NameValuePair phoneNumberPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return phoneNumber+"";  
            }
            @Override  
            public String getName() {  
                return "phoneNumber";  
            }  
        };
        NameValuePair newPasswordPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return newPassword+"";  
            }
            @Override  
            public String getName() {  
                return "newPassword";  
            }  
        };
        NameValuePair reNewPasswordPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return reNewPassword+"";  
            }
            @Override  
            public String getName() {  
                return "reNewPassword";  
            }  
        };
        try {
        	// On success the raw reply, which can be parsed below, is logged under the tag "ssss";
        	// on failure the catch returns the status 0, -9999 User.
        	backString = HttpUtils.postByHttpClient(mContext, url, phoneNumberPair, newPasswordPair, reNewPasswordPair, productLineParam);
        	Log.i("ssss", "RequestMobilePassword_backString" +  backString);
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
        }
        UserJsonParse user= new UserJsonParse(mContext);
        mUser = user.requestMobilePasswordParse(backString);
        return mUser;
	}
	
	
	/***
	 * 通过用户ID修改密码
	 */
	public User requestUidPassword(final String uid, final String newPassword, final String reNewPassword){
		// Sends the same three-field form as requestMobilePassword except that uid replaces
		// phoneNumber, and reads the reply with the same requestMobilePasswordParse.
		User mUser = new User();
		String url = "http://service-host.example/iphone/mobileModifyPassword";
        String backString = null;
        NameValuePair uidPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                // uid+"" sends the text "null" when uid is null.
                return uid+"";  
            }
            @Override  
            public String getName() {  
                return "uid";  
            }  
        };
        NameValuePair newPasswordPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return newPassword+"";  
            }
            @Override  
            public String getName() {  
                return "newPassword";  
            }  
        };
        NameValuePair reNewPasswordPair = new NameValuePair(){  
            @Override  
            public String getValue() {  
                return reNewPassword+"";  
            }
            @Override  
            public String getName() {  
                return "reNewPassword";  
            }  
        };
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, uidPair, newPasswordPair, reNewPasswordPair, productLineParam);
        	Log.i("ssss", "RequestMobilePassword_backString" +  backString);
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
			mUser.setResultStatus(resultStatus);
			return mUser;
        }
        UserJsonParse user= new UserJsonParse(mContext);
        mUser = user.requestMobilePasswordParse(backString);
        return mUser;
	}
	
	
	
	
	
	/***
	 * 将用户信息上传的服务器
	 * @param user
	 * @return
	 */
	public User UploadUserInfo(final User user){
        // Posts the study statistics and topic fields of the given User and returns the User that
        // uploadUserInfoResultParse builds from the reply. backString starts as the empty string,
        // and the catch below does not return, so after an exception that empty text is what
        // reaches the parser.
        String url="http://service-host.example/iphone/upuserinfo";
        
        String backString = "";
        try {
	    	NameValuePair sourcePortPair = new NameValuePair(){  
	            @Override  
	            public String getValue() {  
	                return "android";  
	            }
	            @Override  
	            public String getName() {  
	                return "sourcePort";  
	            }  
	        };
	        
	        // Each getValue below calls a getter on user when HttpUtils reads the pair, so the
	        // values sent are whatever user holds at that moment, not when the pair was built.
	        NameValuePair uidPair = new NameValuePair() {
				
				@Override
				public String getValue() {
					// The id is turned into text with +"", which also turns a null id into "null".
					return user.getId()+"";
				}
				
				@Override
				public String getName() {
					return "uid";
				}
			};
			
			NameValuePair studyLenPair = new NameValuePair() {
				
				@Override
				public String getValue() {
					// The getter's value goes out under studyLen, and the next field's under
					// studyCount; both are converted with +"".
					return user.getStudyTimesD()+"";
				}
				
				@Override
				public String getName() {
					return "studyLen";
				}
			};
			
			NameValuePair studyCountPair = new NameValuePair() {
				
				@Override
				public String getValue() {
					return user.getStudyCountD()+"";
				}
				
				@Override
				public String getName() {
					return "studyCount";
				}
			};
			
			NameValuePair studyDaysPair = new NameValuePair() {
				
				@Override
				public String getValue() {
					return user.getStudyDays()+"";
				}
				
				@Override
				public String getName() {
					return "studyDays";
				}
			};
	        
			// The topic getters are returned unchanged, so a null topic value is passed to
			// HttpUtils as null, not as "null".
			NameValuePair topicIdPair = new NameValuePair() {
				
				@Override
				public String getValue() {
					return user.getTopicId();
				}
				
				@Override
				public String getName() {
					return "topicID";
				}
			};
			NameValuePair topicId12Pair = new NameValuePair() {
				
				@Override
				public String getValue() {
					return user.getTopicId12();
				}
				
				@Override
				public String getName() {
					return "topicID12";
				}
			};
			NameValuePair topicId34Pair = new NameValuePair() {
				
				@Override
				public String getValue() {
					return user.getTopicId34();
				}
				
				@Override
				public String getName() {
					return "topicID34";
				}
			};
			NameValuePair topicId56Pair = new NameValuePair() {
				
				@Override
				public String getValue() {
					return user.getTopicId56();
				}
				
				@Override
				public String getName() {
					return "topicID56";
				}
			};
			NameValuePair topicId80Pair = new NameValuePair() {
				
				@Override
				public String getValue() {
					return user.getTopicId80();
				}
				
				@Override
				public String getName() {
					return "topicID80";
				}
			};
			
        	// Eleven fields are sent, ending with the product line.
        	backString = HttpUtils.postByHttpClient(mContext, url, sourcePortPair, uidPair, studyLenPair, studyCountPair, 
        			studyDaysPair, topicIdPair, topicId12Pair, topicId34Pair, topicId56Pair, topicId80Pair, productLineParam);
        	Log.i("ssss", "uploadUserTestInfo_backString" + backString);
        } catch (Exception e) {
        	ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(0);
			ArrayList<Integer> errorList = new ArrayList<Integer> ();
			errorList.add(-9999);
			resultStatus.setErrorList(errorList);
		}
        UserJsonParse userJsonParse = new UserJsonParse(mContext);
        return userJsonParse.uploadUserInfoResultParse(backString);
	}
	
	/***
	 * 推荐课程
	 * @return
	 */
	public ArrayList<RecommendcourseEntity> recommendcourse(){
		// Sends only the platform and the product line and returns the list that
		// recommendcourseParse builds from the reply.
		String url = "http://service-host.example/appinterface/recommendcourse";
        String backString = "";
        
        NameValuePair sourcePortPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return "android";  
            }
            @Override  
            public String getName() {  
                return "sourcePort";  
            }  
        };
        
        // An exception leaves backString as the empty string; that empty text is then logged and
        // passed to the parser, whose handling of it decides the result.
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, sourcePortPair, productLineParam);
        } catch (Exception e) {
		}
        Log.i("ssss", "recommendcourse_backString" + backString);
        UserJsonParse user= new UserJsonParse(mContext);
        return user.recommendcourseParse(backString);
	}
	
	
	
	/***
	 * 特色课程
	 * @return
	 */
	public ArrayList<SpecialcourseEntity> specialcourse(){
		// Same shape as recommendcourse, with its own endpoint and specialcourseParse as the
		// parser.
		String url = "http://service-host.example/appinterface/specialcourse";
        String backString = "";
        
        NameValuePair sourcePortPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return "android";  
            }
            @Override  
            public String getName() {  
                return "sourcePort";  
            }  
        };
        
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, sourcePortPair, productLineParam);
        } catch (Exception e) {
		}
        Log.i("ssss", "specialcourse_backString" + backString);
        UserJsonParse user= new UserJsonParse(mContext);
        return user.specialcourseParse(backString);
	}
	
	
	/***
	 * 全部课程列表
	 * @return
	 */
	public CoursepublicEntity publiccourse(){
		// Lists courses for the user whose passport id is stored in SharedPreferences, rather than
		// taking the id as an argument like courseInfo does.
		String url = "http://service-host.example/appinterface/publiccourse";
        String backString = "";
        
        NameValuePair sourcePortPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return "android";  
            }
            @Override  
            public String getName() {  
                return "sourcePort";  
            }  
        };
        NameValuePair verPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                // The version field is always the fixed text "2" for this endpoint.
                return "2";  
            }
            @Override  
            public String getName() {  
                return "ver";  
            }  
        };
        
        NameValuePair passportIdPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                // Reads the int stored under passport_id each time getValue runs, defaulting to 0:
                // with no stored id the request sends "0", and with a stored 1583 it sends "1583".
                return SharedPreferencesUtil
        				.getInstance(mContext).getInt("passport_id", 0)+"";  
            }
            @Override  
            public String getName() {  
                return "passport_id";  
            }  
        };
        
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, sourcePortPair, verPair, passportIdPair, productLineParam);
        } catch (Exception e) {
		}
        Log.i("ssss", "publiccourse_backString" + backString);
        UserJsonParse user= new UserJsonParse(mContext);
        return user.publiccourseParse(backString);
	}
	
	
	/***
	 * 课程详情（按pid）
	 * @param Passport_id
	 * @param pid
	 * @return
	 */
	public CourseDetailsEntity courseInfo(final String Passport_id, final String pid){
		// Posts a pid to the childcourse endpoint, while courseMyInfo posts a cid to courseinfo;
		// both replies are read by courseInfoParse into a CourseDetailsEntity.
		String url = "http://service-host.example/appinterface/childcourse";
        String backString = "";
        
        NameValuePair pidPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return pid+"";  
            }
            @Override  
            public String getName() {  
                return "pid";  
            }  
        };
        
        NameValuePair passportIdPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return Passport_id+"";  
            }
            @Override  
            public String getName() {  
                return "passport_id";  
            }  
        };
		
		NameValuePair sourcePortPair = new NameValuePair(){
			@Override
			public String getValue() {
				return "android";
			}
			@Override
			public String getName() {
				return "sourcePort";
			}
		};
       
        // After an exception the empty backString goes to courseInfoParse, as in the other course
        // methods.
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, pidPair, passportIdPair, sourcePortPair, productLineParam);
        } catch (Exception e) {
		}
        Log.i("ssss", "courseInfo_backString" + backString);
        UserJsonParse user= new UserJsonParse(mContext);
        return user.courseInfoParse(backString);
	}

	
	/***
	 * 课程详情（按cid）
	 * @param Passport_id
	 * @param cid
	 * @return
	 */
	public CourseDetailsEntity courseMyInfo(final String Passport_id, final String cid){
		// Same form as courseInfo, with cid in place of pid and a different endpoint; the reply is
		// parsed by the same courseInfoParse.
		String url = "http://service-host.example/appinterface/courseinfo";
        String backString = "";
        
        NameValuePair cidPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return cid+"";  
            }
            @Override  
            public String getName() {  
                return "cid";  
            }  
        };
        
        NameValuePair passportIdPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return Passport_id+"";  
            }
            @Override  
            public String getName() {  
                return "passport_id";  
            }  
        };
		
		NameValuePair sourcePortPair = new NameValuePair(){
			@Override
			public String getValue() {
				return "android";
			}
			@Override
			public String getName() {
				return "sourcePort";
			}
		};
       
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, cidPair, passportIdPair, sourcePortPair, productLineParam);
        } catch (Exception e) {
		}
        Log.i("ssss", "courseInfo_backString" + backString);
        UserJsonParse user= new UserJsonParse(mContext);
        return user.courseInfoParse(backString);
	}
	
	
	
	/***
	 * 我购买的课程
	 * @param Passport_id
	 * @param page
	 * @return
	 */
	public CourseUseDetailsEntity usecourse(final String Passport_id, final String page){
		// Requests one page of the user's course list and returns what usecourseParse builds from
		// it.
		String url = "http://service-host.example/appinterface/usercourse";
        String backString = "";
        
        NameValuePair passportIdPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return Passport_id+"";  
            }
            @Override  
            public String getName() {  
                return "passport_id";  
            }  
        };
		  
        NameValuePair perPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                // Page size is fixed at 10 entries per request; with page "2" the server is asked
                // for the second block of 10, and whether pages count from 0 or 1 is not set by
                // this method.
                return "10";  
            }
            @Override  
            public String getName() {  
                return "per";  
            }  
        };
        
        NameValuePair pagePair = new NameValuePair(){
            @Override  
            public String getValue() {  
                // The caller's page text is sent under the short field name p.
                return page+"";  
            }
            @Override  
            public String getName() {  
                return "p";  
            }  
        };
        

		
		NameValuePair sourcePortPair = new NameValuePair(){
			@Override
			public String getValue() {
				return "android";
			}
			@Override
			public String getName() {
				return "sourcePort";
			}
		};
       
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, passportIdPair, perPair, pagePair, sourcePortPair, productLineParam);
        } catch (Exception e) {
		}
        Log.i("ssss", "usecourse_backString" + backString);
        UserJsonParse user= new UserJsonParse(mContext);
        return user.usecourseParse(backString);
	}
	
	
	/***
	 * 我的账户
	 * @param passport_id
	 * @return
	 */
	public CourseAccountsEntity courseAccounts(final String passport_id){
		// Posts the passport id and platform to the account endpoint and returns the
		// CourseAccountsEntity from courseAccountsParse; an exception leaves the empty string for
		// the parser.
		String url = "http://service-host.example/appinterface/useraccount";
        String backString = "";
        
        NameValuePair passportIdPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return passport_id+"";  
            }
            @Override  
            public String getName() {  
                return "passport_id";  
            }  
        };
		  
		
		NameValuePair sourcePortPair = new NameValuePair(){
			@Override
			public String getValue() {
				return "android";
			}
			@Override
			public String getName() {
				return "sourcePort";
			}
		};
       
        try {
        	backString = HttpUtils.postByHttpClient(mContext, url, passportIdPair, sourcePortPair, productLineParam);
        } catch (Exception e) {
		}
        Log.i("ssss", "courseInfo_backString" + backString);
        UserJsonParse user= new UserJsonParse(mContext);
        return user.courseAccountsParse(backString);
	}
	
	/***
	 * 充值记录、消费记录、退款记录
	 * @param passport_id
	 * @param page
	 * @param type
	 * @return
	 */
	public CourseUsetraderePageEntity usertraderecord(final String passport_id, final String page, final String type){
		// Requests one page of trade records of a given type for a passport id; the type text is
		// passed through unchanged and its allowed values are set by the server.
		String url = "http://service-host.example/appinterface/usertraderecord";
        String backString = "";
        
        NameValuePair passportIdPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return passport_id+"";  
            }
            @Override  
            public String getName() {  
                return "passport_id";  
            }  
        };
		  
        NameValuePair perPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                // Ten records per page, the same page size usecourse uses.
                return "10";  
            }
            @Override  
            public String getName() {  
                return "per";  
            }  
        };
        
        NameValuePair pagePair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return page+"";  
            }
            @Override  
            public String getName() {  
                return "p";  
            }  
        };
        
        NameValuePair typePair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return type+"";  
            }
            @Override  
            public String getName() {  
                return "type";  
            }  
        };
       
        NameValuePair sPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                // The field s is sent as the fixed text "0" on every call.
                return "0";  
            }
            @Override  
            public String getName() {  
                return "s";  
            }  
        };
        
		NameValuePair sourcePortPair = new NameValuePair(){
			@Override
			public String getValue() {
				return "android";
			}
			@Override
			public String getName() {
				return "sourcePort";
			}
		};
       
        try {
        	// Seven fields go out: passport id, page size, page, type, s, platform and product
        	// line.
        	backString = HttpUtils.postByHttpClient(mContext, url, passportIdPair, perPair, pagePair, typePair,
        			sPair, sourcePortPair, productLineParam);
        } catch (Exception e) {
		}
        Log.i("ssss", "usertraderecord" + backString);
        UserJsonParse user= new UserJsonParse(mContext);
        return user.usertraderecordParse(backString);
	}
	
	
	/**
	 * 购买课程
	 * @param passport_id
	 * @param cid
	 * @param qq
	 * @param tel
	 * @return
	 */
	public ResultStatus consume(final String passport_id, final String cid, final String qq, final String tel){
		// Posts a course purchase for the passport id and cid with contact details and returns the
		// ResultStatus that consumeParse builds from the reply.
		String loginNetUrl = "http://service-host.example/appinterface/consume";
        String backString = "";
        
        NameValuePair passportIdPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return passport_id+"";  
            }
            @Override  
            public String getName() {  
                return "passport_id";  
            }  
        };
		  
        NameValuePair cidPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return cid+"";  
            }
            @Override  
            public String getName() {  
                return "cid";  
            }  
        };
        
		NameValuePair sourcePortPair = new NameValuePair(){
			@Override
			public String getValue() {
				return "android";
			}
			@Override
			public String getName() {
				return "sourcePort";
			}
		};
       
		NameValuePair qqPair = new NameValuePair(){
			@Override
			public String getValue() {
				// qq and tel are returned unchanged, so null arguments stay null; the phone number
				// is sent under the field name telphone.
				return qq;
			}
			@Override
			public String getName() {
				return "qq";
			}
		};
		
		NameValuePair telPair = new NameValuePair(){
			@Override
			public String getValue() {
				return tel;
			}
			@Override
			public String getName() {
				return "telphone";
			}
		};
		
        try {
        	backString = HttpUtils.postByHttpClient(mContext, loginNetUrl, passportIdPair, cidPair,
        			sourcePortPair, qqPair, telPair, productLineParam);
        } catch (Exception e) {
		}
        Log.i("ssss", "formorder" + backString);
        UserJsonParse user= new UserJsonParse(mContext);
        // After an exception consumeParse receives the empty string, so the caller gets whatever
        // status the parser produces for empty input.
        return user.consumeParse(backString);
	}
	
    /**
     * 生成订单
     * @param passport_id
     * @param price
     * @return
     */
    public CourseFormorderEntity formorder(final String passport_id, final String price){
		// Posts the passport id and a price to the formorder endpoint and returns the
		// CourseFormorderEntity from formorderParse.
		String loginNetUrl = "http://service-host.example/appinterface/formorder";
        String backString = "";
        
        NameValuePair passportIdPair = new NameValuePair(){
            @Override  
            public String getValue() {  
                return passport_id+"";  
            }
            @Override  
            public String getName() {  
                return "passport_id";  
            }  
        };
		  
        NameValuePair pricePair = new NameValuePair(){
            @Override  
            public String getValue() {  
                // price is sent as the caller's text with +"", so no numeric check or formatting
                // happens here; "30.00" goes out as "30.00" and null as "null".
                return price+"";  
            }
            @Override  
            public String getName() {  
                return "price";  
            }  
        };
        
		NameValuePair sourcePortPair = new NameValuePair(){
			@Override
			public String getValue() {
				return "android";
			}
			@Override
			public String getName() {
				return "sourcePort";
			}
		};
       
        try {
        	backString = HttpUtils.postByHttpClient(mContext, loginNetUrl, passportIdPair, pricePair, sourcePortPair, productLineParam);
        } catch (Exception e) {
		}
        Log.i("ssss", "formorder" + backString);
        UserJsonParse user= new UserJsonParse(mContext);
        // As in the other course methods, an exception from the post leaves the empty string,
        // which is what formorderParse receives.
        return user.formorderParse(backString);
	}
}
