/*
 * Builds the OCPsoft Rewrite rules that forward clean inbound paths to ZUL pages and class-path
 * assets. getConfiguration can add a product rule when the servlet context holds an installed
 * product's JSON, then adds three dashboard rules. Each rule applies only to inbound requests
 * whose decoded path passes one of two conditions that leave ZK update, login check and data
 * servlet paths alone. The product condition also leaves "render" paths alone. If building fails,
 * the method logs the error and returns null.
 */
package com.ixleria.common.rewrite;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.cwf.model.Product;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.ocpsoft.rewrite.config.Configuration;
import org.ocpsoft.rewrite.config.ConfigurationBuilder;
import org.ocpsoft.rewrite.config.Direction;
import org.ocpsoft.rewrite.config.Log;
import org.ocpsoft.rewrite.context.EvaluationContext;
import org.ocpsoft.rewrite.servlet.config.Forward;
import org.ocpsoft.rewrite.servlet.config.HttpCondition;
import org.ocpsoft.rewrite.servlet.config.HttpConfigurationProvider;
import org.ocpsoft.rewrite.servlet.config.Path;
import org.ocpsoft.rewrite.servlet.http.event.HttpOutboundServletRewrite;
import org.ocpsoft.rewrite.servlet.http.event.HttpServletRewrite;
import org.ocpsoft.rewrite.servlet.util.URLBuilder;

public class CoreApplicationConfigurationProvider extends HttpConfigurationProvider {

	private static final Logger logger = Logger.getLogger(CoreApplicationConfigurationProvider.class);
	
	/**
	 * Matches a path that has one of these segments, on its own or followed by more path, for
	 * example "/app/zkau/view".
	 */
	private static final String SKIP_URL_PATTERN = ".*/(zkau|j_spring_security_check|j_negotiate_check|GetDataServlet)(/(.*))?";
	private static final String RENDER_URL_PATTERN = ".*/(render)(/(.*))?";
	
	 /**
	  * Returns false for outbound rewrites and for paths matching SKIP_URL_PATTERN, so those
	  * requests go on unchanged.
	  */
	 HttpCondition skipCondition = new HttpCondition() {

	        @Override
	        public boolean evaluateHttp(HttpServletRewrite event, EvaluationContext context) {
	            if(event instanceof HttpOutboundServletRewrite)
	                return false;
	            
	            String url = URLBuilder.createFrom(event.getInboundAddress().getPath()).decode().toPath();
	           
	            if( url.matches(SKIP_URL_PATTERN) ) return false;

	            return true;
	        }
	    };
	    
	    private HttpCondition productSkipCondition = new HttpCondition() {

	        @Override
	        public boolean evaluateHttp(HttpServletRewrite event, EvaluationContext context) {
	            if(event instanceof HttpOutboundServletRewrite)
	                return false;

	            String url = URLBuilder.createFrom(event.getInboundAddress().getPath()).decode().toPath();

	            if( url.matches(SKIP_URL_PATTERN) ) return false;
	            // Paths such as "/app/render/chart" are left out of the product forward but can
	            // still match the dashboard rules.
	            if( url.matches(RENDER_URL_PATTERN) ) return false;

	            return true;
	        }
	    };
	
	@Override
	public Configuration getConfiguration(ServletContext context) {

		try {
			logger.info("Messages.AppConfigProvider.set-rewrite-rules-for-installed-products");
			ConfigurationBuilder configurationBuilder = ConfigurationBuilder.begin();
			// A missing attribute skips the product rule; any error while parsing or applying it
			// is logged, and only that rule is left out.
			String productJson = (String) context.getAttribute("Product");
			if(productJson != null) {
				try {
					ObjectMapper mapper = new ObjectMapper();
		            Product product = mapper.readValue(productJson, Product.class);
					
		            // Only a product that is not redirectable gets this rule; "/reports" then goes
		            // to its root context, a slash, its instance name and "/reports".
		            if (!product.getIsredirectable()) {
		                logger.info("Configuring rewrite rules for product : " + product.getName());
		                configurationBuilder
		                .addRule()
		                .when(Direction
		                        .isInbound()
		                        .and(Path.matches("{filePath}"))
		                        .and(productSkipCondition))
		                .perform(
		                        Log.message(
		                                org.ocpsoft.logging.Logger.Level.INFO,
		                                "Applying Inbound rewrite filter:" + 
		                                		product.getRootContext() + "/" + product.getInstanceName() + "{filePath}")
		                        .and(Forward.to(product.getRootContext() + "/" + product.getInstanceName() + "{filePath}")))
		                .where("filePath").matches(
		                        "/([/_\\-a-zA-Z0-9]+)(?<!zkau|j_spring_security_check|j_negotiate_check)");
		                
		            }
				} catch (Exception e) {
					logger.error(e);
				}	
			}
			
			logger.info("Configuring rewrite rules for Ixleria Dashboard");
			// Assets rule: "/css/site.css" is forwarded to "/~./css/site.css".
			configurationBuilder
			.addRule()
			.when(Direction
			        .isInbound()
			        .and(Path.matches("{filePath}"))
			        .and(skipCondition))
			.perform(
			        Log.message(
			                org.ocpsoft.logging.Logger.Level.INFO,
			                "Applying Inbound rewrite filter for assets : {filePath}")
			        .and(Forward.to("/~.{filePath}")))
			.where("filePath").matches(
			        "^/(css|images|fonts)([/_\\-a-zA-Z0-9.]+)$");
			
			// Page rule: "/login" is forwarded to "/~./login.zul"; the rule list in the log text
			// is rendered once, when this rule is built.
			configurationBuilder
			.addRule()
			.when(Direction
			        .isInbound()
			        .and(Path.matches("{filePath}"))
			        .and(skipCondition))
			.perform(
			        Log.message(
			                org.ocpsoft.logging.Logger.Level.INFO,
			                "Applying Inbound rewrite filter for cwf : {filePath}" + configurationBuilder.getRuleBuilders().toString())
			        .and(Forward.to("/~.{filePath}.zul")))
					.where("filePath").matches(
					        "^/(login|overview|detailsview|administration|alerts)(.*)");
			
			// Catch-all rule: "/reports/daily" goes to "/reports/daily.zul"; the lookbehind
			// rejects paths ending in zkau or either login check name.
			configurationBuilder
			.addRule()
			.when(Direction
			        .isInbound()
			        .and(Path.matches("{filePath}"))
			        .and(skipCondition))
			.perform(
			        Log.message(
			                org.ocpsoft.logging.Logger.Level.INFO,
			                "Applying Inbound rewrite filter for path : {filePath}" + configurationBuilder.getRuleBuilders().toString())
			        .and(Forward.to("{filePath}.zul")))
			.where("filePath").matches(
					"/([/_\\-a-zA-Z0-9]+)(?<!zkau|j_spring_security_check|j_negotiate_check)");
			
			return configurationBuilder;
		}
		catch (Exception e) {
			logger.error("Exception occured during Rewrite rules configuration." , e);
		}
		return null;
	}

	@Override
	public int priority() {
		// Gives the provider priority 0 among Rewrite configuration providers.
		return 0;
	}
}
