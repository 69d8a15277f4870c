/* Compare mode of the MCCP/SCCP module: each initializer writes its registers */
#include <xc.h>
#include "${apiName?lower_case}.h"
<#list model.initializers as init>

void ${apiName}_${init.name}(void)
{
<#list init.registers as register>
    ${register.name} = ${register.value};
</#list>
}
</#list>
