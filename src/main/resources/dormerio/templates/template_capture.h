/* Capture mode of the MCCP/SCCP module: one function for each initializer */
#ifndef ${apiName}_H
#define ${apiName}_H

<#list model.initializers as init>
void ${apiName}_${init.name}(void);
</#list>

#endif
